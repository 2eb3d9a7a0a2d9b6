/*
 * Applies a page of conversation messages to the chat activity, either at once or by posting the
 * work to the message list. A lone message whose id the activity already holds only clears the
 * loading flag. While the adapter holds fewer than 25 items, the last message is recorded, the
 * messages may be added with a scroll to the bottom, and the conversation is marked initialized
 * and shown. Otherwise, or with no adapter, a lone message updates the last or last-attached
 * marker by date direction, and adding is posted to the recycler view.
 */
package com.selrira.ui.screen.chat.base

import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.wrappers.messages.MessageWrapper
import com.selrira.wrapper.events.DateType

internal class ConversationResultTask(
    private val activity: KsAbstractBaseChatActivity,
    private val messages: List<MessageWrapper>,
    private val dateType: DateType,
    private val scrollToEnd: Boolean,
) : Runnable {
    override fun run() {
        logDebug(this, "step 0", "handleGetConversationResult", "KsAbstractBaseChatActivity")

        // A single message that is already known is a duplicate, so returning here leaves the list
        // unchanged.
        if (messages.size == 1 && activity.containsMessageIdBridge(messages[0].messageId) ) {
            activity.scrollListener.setLoading(false)
            logWarning(this, "messages.size == 1 or alreadyReceived = " + messages[0].messageId, "handleGetConversationResult", "KsAbstractBaseChatActivity")
            return
        }
        val messageAdapter = activity.messageAdapter

        if (messageAdapter != null) {
            if (messageAdapter.itemCount < 25) {
                logDebug(this, "step 1", "handleGetConversationResult", "KsAbstractBaseChatActivity")
                if (messages.isNotEmpty()) {
                    activity.updateLastMessage(messages[messages.size - 1].messageId, messages[messages.size - 1].timestamp)
                }
                // messages are not added while a contact is set and no history is requested
                if (!(ContactDataHandler.getInstance().currentContact != null && !activity.startedFromHistory) && activity.addMoreMessagesBridge(dateType, messages, scrollToEnd)) {
                    activity.messageAdapter?.scrollToBottom()
                }
                activity.conversationInitialized = true
                activity.scrollListener.setLoading(false)
                activity.multiStateView.showContent()
                return
            }
        }
        logDebug(this, "step 2", "handleGetConversationResult", "KsAbstractBaseChatActivity")

        if (messages.size == 1) {
            if (DateType.NEWER == dateType) {
                activity.updateLastMessage(messages[0].messageId, messages[0].timestamp)
            }

            if (DateType.OLDER == dateType) {
                activity.setLastAttachedTextBridge(messages[0].messageId)
            }
        }
        activity.messagesRecyclerView.post {
            activity.addMoreMessagesBridge(dateType, messages, scrollToEnd)
            activity.scrollListener.setLoading(false)
        }
    }
}
