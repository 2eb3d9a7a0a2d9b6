/*
 * Keeps chat messages in one list sorted by timestamp and feeds them to a RecyclerView. viewTypeOf
 * maps a message's wrapper class and box to a MessageViewType, and onCreateViewHolder maps that
 * type to a chat item class and layout. onBindViewHolder then renders the item and says whether it
 * starts a new chain. addMessages inserts new messages by timestamp and routes ones already
 * present to updateMessage. Each change to the list is followed by the matching notify call, and
 * no locking guards messages.
 */
package com.selrira.ui.chat

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrira.mIdentity.R
import com.selrira.ui.chat.actions.AttachmentItem
import com.selrira.ui.chat.actions.ChatItemHolder
import com.selrira.ui.chat.actions.ChoiceItem
import com.selrira.ui.chat.actions.DefaultMessageItem
import com.selrira.ui.chat.actions.ErrorExitActionItem
import com.selrira.ui.chat.actions.ErrorHandlingMessageItem
import com.selrira.ui.chat.actions.ExitActionItem
import com.selrira.ui.chat.actions.ExtendedMessageItem
import com.selrira.ui.chat.actions.SignatureRequestItem
import com.selrira.ui.chat.actions.TextEntryItem
import com.selrira.ui.wrappers.messages.ActivationActionMessageWrapper
import com.selrira.ui.wrappers.messages.AttachmentMessageWrapper
import com.selrira.ui.wrappers.messages.ChoiceRequestWrapper
import com.selrira.ui.wrappers.messages.ErrorExitActionMessageWrapper
import com.selrira.ui.wrappers.messages.ErrorHandlingMessageWrapper
import com.selrira.ui.wrappers.messages.ExitActionMessageWrapper
import com.selrira.ui.wrappers.messages.MessageWrapper
import com.selrira.ui.wrappers.messages.ProcessChatMessageWrapper
import com.selrira.ui.wrappers.messages.ReactivationActionMessageWrapper
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper
import com.selrira.ui.wrappers.messages.TextEntryRequestWrapper
import com.selrira.wrapper.events.BoxInfo
import com.selrira.wrapper.events.DateType

/**
 * The message list of a chat screen, ordered by time (oldest first). Each message is rendered by
 * the chat item of its [MessageViewType]; a message directly after one of the same sender is
 * rendered as part of the chain (no avatar, no tail).
 */
class KsChatMessageAdapter(
    private val context: Context,
    private val recyclerView: RecyclerView,
    private val chatContext: ChatContext
) : RecyclerView.Adapter<ChatItemHolder<*>>() {

    /**
     * The list runs oldest first by timestamp, except where a null timestamp stops the ordering
     * walk in addMessages.
     */
    private val messages = ArrayList<MessageWrapper>()

    /**
     * Returns the backing list itself, not a copy, so callers see later changes as they happen.
     */
    val messageList: List<MessageWrapper>
        get() = messages

    override fun getItemCount(): Int = messages.size

    /**
     * The type is recomputed from the message on each call, and onCreateViewHolder turns the int
     * back into the enum.
     */
    override fun getItemViewType(position: Int): Int = viewTypeOf(messages[position]).type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatItemHolder<*> {
        val res = context.resources
        // first throws NoSuchElementException when no MessageViewType has this type value. If two
        // share a value, the earlier one is picked.
        return when (MessageViewType.values().first { it.type == viewType }) {
            MessageViewType.ATTACHMENT_INBOX ->
                AttachmentItem(context, recyclerView, parent, res, chatContext, R.layout.ks_chat_item_attachment_inbox)
            MessageViewType.ATTACHMENT_OUTBOX ->
                AttachmentItem(context, recyclerView, parent, res, chatContext, R.layout.ks_chat_item_attachment_outbox)
            MessageViewType.SIGNATURE_REQUEST_INBOX ->
                SignatureRequestItem(context, recyclerView, parent, res, chatContext, R.layout.ks_chat_item_signature_request_inbox)
            MessageViewType.SIGNATURE_REQUEST_OUTBOX ->
                SignatureRequestItem(context, recyclerView, parent, res, chatContext, R.layout.ks_chat_item_signature_request_outbox)
            MessageViewType.V_CHOICE ->
                ChoiceItem(context, recyclerView, parent, res, chatContext, R.layout.ks_chat_item_choice)
            MessageViewType.TEXT_ENTRY ->
                TextEntryItem(context, recyclerView, parent, res, chatContext, R.layout.ks_chat_item_text_entry)
            // Several action types reuse ks_chat_item_choice with different item classes, so the
            // layout alone does not tell the behaviour.
            MessageViewType.ACTIVATION_ACTION, MessageViewType.REACTIVATION_ACTION ->
                ExtendedMessageItem(context, recyclerView, parent, res, chatContext, R.layout.ks_chat_item_choice)
            MessageViewType.ERROR_EXIT_ACTION ->
                ErrorExitActionItem(context, recyclerView, parent, res, chatContext, R.layout.ks_chat_item_choice)
            MessageViewType.EXIT_ACTION ->
                ExitActionItem(context, recyclerView, parent, res, chatContext, R.layout.ks_chat_item_choice)
            MessageViewType.ERRORHANDLER_INBOX, MessageViewType.ERROR ->
                ErrorHandlingMessageItem(context, recyclerView, parent, res, chatContext, R.layout.ks_chat_item_message_inbox)
            MessageViewType.ERRORHANDLER_OUTBOX ->
                ErrorHandlingMessageItem(context, recyclerView, parent, res, chatContext, R.layout.ks_chat_item_message_outbox)
            // The else branch covers the remaining types, such as STRING_INBOX and
            // PROCESS_CHAT_MESSAGE_INBOX from viewTypeOf, with the inbox message layout.
            MessageViewType.STRING_OUTBOX, MessageViewType.PROCESS_CHAT_MESSAGE_OUTBOX ->
                DefaultMessageItem(context, recyclerView, parent, res, chatContext, R.layout.ks_chat_item_message_outbox)
            else ->
                DefaultMessageItem(context, recyclerView, parent, res, chatContext, R.layout.ks_chat_item_message_inbox)
        }
    }

    override fun onBindViewHolder(holder: ChatItemHolder<*>, position: Int) {
        val message = messages[position]
        val previous = if (position > 0) messages[position - 1] else null
        // A message starts a chain when it is first or when its predecessor differs in box or
        // sender. With A (inbox, u1), B (inbox, u1) and C (outbox, u1), only A and C start chains.
        val firstInChain = previous == null || previous.boxInfo != message.boxInfo ||
                previous.fromUserId != message.fromUserId
        holder.renderItem(message, firstInChain)
    }

    /**
     * A null id never counts as contained.
     */
    fun containsMessageId(messageId: String?): Boolean =
        messageId != null && messages.any { it.messageId == messageId }

    /**
     * Adds the messages that are not shown yet, each at its place by time. Returns true when any
     * was added.
     */
    fun addMessages(newMessages: List<MessageWrapper>): Boolean {
        var added = false
        for (message in newMessages) {
            // A message already shown with a non-empty id is replaced in place and keeps its
            // position, even if its timestamp changed. A message with an empty id takes the insert
            // path.
            if (containsMessageId(message.messageId) && message.messageId.isNotEmpty()) {
                updateMessage(message)
                continue
            }
            // The loop walks back from the end while the previous message is strictly later. With
            // timestamps 10, 20, 30 and a new 15, index goes 3, 2, 1 and the message lands at 1.
            // An equal timestamp stays after the existing one, and a null timestamp on either side
            // stops the walk.
            var index = messages.size
            while (index > 0 && messages[index - 1].timestamp != null && message.timestamp != null &&
                messages[index - 1].timestamp.after(message.timestamp)
            ) {
                index--
            }
            messages.add(index, message)
            notifyItemInserted(index)
            // The chain flag of the following message depends on its predecessor, which is now the
            // inserted one, so that message is redrawn too.
            if (index + 1 < messages.size) notifyItemChanged(index + 1)
            added = true
        }
        // Returns true only when a message was inserted; a call that only updates returns false.
        return added
    }

    fun addMessage(message: MessageWrapper): Boolean = addMessages(listOf(message))

    /** Redraws the message (the same object, or the one with its id). */
    fun updateMessage(message: MessageWrapper) {
        // Identity is tried first. Failing that, a message with the same non-empty id is replaced
        // by the given object, and if neither matches, nothing is notified.
        var index = messages.indexOfFirst { it === message }
        if (index < 0 && !message.messageId.isNullOrEmpty()) {
            index = messages.indexOfFirst { it.messageId == message.messageId }
            if (index >= 0) messages[index] = message
        }
        if (index >= 0) notifyItemChanged(index)
    }

    fun findMessage(messageId: String?): MessageWrapper? = messages.firstOrNull { it.messageId == messageId }

    fun clear() {
        messages.clear()
        // The whole list is refreshed, since every position is gone.
        notifyDataSetChanged()
    }

    fun scrollToBottom() {
        // Given the ordering, the last position holds the newest message.
        if (messages.isNotEmpty()) recyclerView.scrollToPosition(messages.size - 1)
    }

    /** The id of the newest (NEWER) or oldest (OLDER) message shown, or null when there is none. */
    fun getEdgeMessageId(dateType: DateType): String? = when {
        messages.isEmpty() -> null
        // NEWER reads the last element, and any other DateType reads the first.
        dateType == DateType.NEWER -> messages[messages.size - 1].messageId
        else -> messages[0].messageId
    }

    companion object {
        fun viewTypeOf(message: MessageWrapper): MessageViewType {
            val inbox = message.boxInfo == BoxInfo.INBOX
            // The first matching branch wins, so a wrapper class that extends another one listed
            // here must keep its check above that one. Wrappers not listed fall to the STRING
            // variants. Any boxInfo other than INBOX, null included, yields the OUTBOX variant
            // where there is one.
            return when (message) {
                is SignatureRequestWrapper ->
                    if (inbox) MessageViewType.SIGNATURE_REQUEST_INBOX else MessageViewType.SIGNATURE_REQUEST_OUTBOX
                is AttachmentMessageWrapper ->
                    if (inbox) MessageViewType.ATTACHMENT_INBOX else MessageViewType.ATTACHMENT_OUTBOX
                is ChoiceRequestWrapper -> MessageViewType.V_CHOICE
                is TextEntryRequestWrapper -> MessageViewType.TEXT_ENTRY
                is ReactivationActionMessageWrapper -> MessageViewType.REACTIVATION_ACTION
                is ActivationActionMessageWrapper -> MessageViewType.ACTIVATION_ACTION
                is ErrorExitActionMessageWrapper -> MessageViewType.ERROR_EXIT_ACTION
                is ExitActionMessageWrapper -> MessageViewType.EXIT_ACTION
                is ErrorHandlingMessageWrapper ->
                    if (inbox) MessageViewType.ERRORHANDLER_INBOX else MessageViewType.ERRORHANDLER_OUTBOX
                is ProcessChatMessageWrapper ->
                    if (inbox) MessageViewType.PROCESS_CHAT_MESSAGE_INBOX else MessageViewType.PROCESS_CHAT_MESSAGE_OUTBOX
                else -> if (inbox) MessageViewType.STRING_INBOX else MessageViewType.STRING_OUTBOX
            }
        }
    }
}
