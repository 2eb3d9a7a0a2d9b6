/*
 * Runs the screen for one chat conversation on top of a shared base chat activity. It builds
 * outgoing text and attachment messages, pages messages in both directions through the
 * conversations manager, and fetches the conversation's contact. State such as conversationId,
 * initialMessageId, mCounterMessages and the scroll listener is inherited and shared by the
 * asynchronous callbacks, which either check the id they captured against the current one or read
 * the current field before handing results to base-class handlers. A new intent for a different
 * conversation resets the initialization flags and calls initListeners again. The companion
 * functions write the extras that handleIntent and the base class later read.
 */
package com.selrira.ui.screen.chat.normal

import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.selrira.ui.api.ast.callbacks.ContactListener
import com.selrira.ui.api.ast.callbacks.MessagesListener
import com.selrira.ui.chat.MessageType
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.ui.screen.chat.base.KsAbstractBaseChatActivity
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logInfo
import com.selrira.ui.utils.extensions.logTrace
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.messages.AttachmentMessageWrapper
import com.selrira.ui.wrappers.messages.MessageWrapper
import com.selrira.ui.wrappers.messages.ProcessChatMessageWrapper
import com.selrira.ui.wrappers.service.ScpContactManager
import com.selrira.ui.wrappers.service.ScpConversationsManager
import com.selrira.wrapper.events.BoxInfo
import com.selrira.wrapper.events.DateType
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.Message
import com.selrira.wrapper.events.MessageStatus
import com.selrira.wrapper.events.RegisterForConversationEvent
import java.util.Date

/**
 * Chat screen for a single conversation, opened through the start methods of the companion object.
 */
class Ks2ChatActivity : KsAbstractBaseChatActivity() {

    override fun setLoadingVisible(visible: Boolean) {
        // Visibility changes are posted with runOnUiThread, so they run on the main thread
        // whichever thread calls this.
        runOnUiThread {
            if (visible) {
                btnShowNewMessages.visibility = View.VISIBLE
            } else if (mCounterMessages == 0) {
                btnShowNewMessages.visibility = View.GONE
            }
        }
    }

    /**
     * Does nothing, so errors reported through this hook cause no UI change.
     */
    override fun showError(startedFrom: String) {}

    override fun showMessage(message: String) {
        val userIdentifier = ContactDataHandler.getInstance().getLoggedInUser()
        // Without a logged-in user the method logs an error and returns before touching the list
        // or sending anything.
        if (userIdentifier == null) {
            logError(this, "loggedInUserIdentifier was null", "sendTextMessage", "Ks2ChatActivity")
            return
        }
        shouldScrollToBottom = true
        val conversationId = this.conversationId
        // The wrapper starts as an OUTBOX message with status NOT_SENT, an empty id and the
        // current time, and it takes tenant and user ids from the logged-in user. With no
        // conversationId no wrapper is built, so nothing is shown or sent.
        val messageWrapper =
            if (conversationId != null) {
                ProcessChatMessageWrapper(
                    "",
                    conversationId,
                    message,
                    BoxInfo.OUTBOX,
                    MessageStatus.NOT_SENT,
                    "3",
                    userIdentifier.getUserIdentifier().tenantId,
                    userIdentifier.getUserIdentifier().userId,
                    Date()
                )
            } else {
                null
            }

        // The message is added to the adapter at the NEWER end only when addUiMessage returns
        // true.
        if (messageWrapper != null && addUiMessage(messageWrapper)) {
            addMessageToAdapter(messageWrapper, DateType.NEWER, false)
        }
        // Sending does not depend on the addUiMessage result. It happens whenever a wrapper was
        // built.
        messageWrapper?.sendMessage(this)
    }

    override fun showContact(
        documentTitle: String?,
        contentType: String?,
        attachmentData: ByteArray?,
        baseContactWrapper: BaseContactWrapper,
        fromUserId: String,
        fromEcoId: String,
        messageText: String
    ) {
        // The three nullable inputs are checked in order, and the first null one throws
        // NoSuchFieldException before any message is built.
        if (documentTitle == null) {
            throw NoSuchFieldException("documentTitle must not be null")
        }
        if (contentType == null) {
            throw NoSuchFieldException("contentType must not be null")
        }
        if (attachmentData == null) {
            throw NoSuchFieldException("attachmentData must not be null")
        }
        // The size comes from the byte array length, so 2048 bytes give 2048L. The conversation id
        // comes from the contact wrapper, not from this activity's conversationId.
        startSendAttachmentMessage(
            AttachmentMessageWrapper(
                contentType,
                documentTitle,
                attachmentData.size.toLong(),
                "",
                "",
                baseContactWrapper.conversationId,
                messageText,
                BoxInfo.OUTBOX,
                MessageStatus.NOT_SENT,
                "3",
                fromEcoId,
                fromUserId,
                Date(),
                MessageType.ATTACHMENT_MESSAGE,
                attachmentData
            )
        )
    }

    override fun hideProgress() {
        // Fetches the contact for the current conversation and passes it, or null on error, to
        // updateStateAndContactsProgressData.
        logTrace(
            this,
            "enter updateStateAndContacts On Ks2ChatActivity for" +
                    "\nmCurrentChatConversationId = " + conversationId +
                    "\ncurrentUserId = " + ContactDataHandler + ".getInstance().getLoggedInUser().userIdentifier",
            "updateStateAndContacts",
            "KsAbstractBaseChatActivity | Ks2ChatActivity [-] updateStateAndContacts"
        )
        // With no conversation id the method only logs. No request is made and the progress-data
        // update is not called.
        if (conversationId == null) {
            logTrace(
                this,
                "mCurrentChatConversationId was null abort updateStateAndContacts",
                "call | updateStateAndContacts",
                "KsAbstractBaseChatActivity | Ks2ChatActivity [-] updateStateAndContacts"
            )
        } else {
            val scpContactManager = ScpContactManager.getInstance()
            // This local non-null copy is sent with the request, while the listener's log lines
            // read the activity's field as it stands when they run.
            val conversationId = this.conversationId!!
            val listener: ContactListener = object : ContactListener {
                override fun onContact(contactMetaData: BaseContactWrapper) {
                    logDebug(
                        this,
                        "Get contact successful > " + contactMetaData.toString() +
                                " \nmCurrentChatConversationId = " + this@Ks2ChatActivity.conversationId,
                        "call",
                        "KsAbstractBaseChatActivity | Ks2ChatActivity [-] updateStateAndContacts"
                    )
                    updateStateAndContactsProgressData(contactMetaData)
                }

                override fun onError(errorType: ErrorType, errorDescription: String, errorCode: Int) {
                    logError(
                        this,
                        "startGettingOneContactByConversationID returns error " +
                                "mCurrentChatConversationId = " + this@Ks2ChatActivity.conversationId +
                                " [" + errorType + ", " + errorDescription + ", " + errorCode + "]",
                        "fail",
                        "KsAbstractBaseChatActivity | Ks2ChatActivity [-] updateStateAndContacts"
                    )
                    // Passing null on failure still lets the base class update its state.
                    updateStateAndContactsProgressData(null)
                }
            }
            val singleContactWrapper = ContactDataHandler.getInstance().getLoggedInUser()
            val userId = singleContactWrapper?.getUserIdentifier()?.userId
            // The last argument is true only when no logged-in user id can be read. For example,
            // with no logged-in user it is true.
            scpContactManager.getContactByConversationIdAsync(conversationId, listener, userId == null)
        }
    }

    override fun handleIntent(intent: Intent) {
        // Intents are handled only once a non-empty conversation id is already set. On first
        // start, when the id is null or empty, this does nothing.
        if (!TextUtils.isEmpty(conversationId)) {
            val newConversationId = intent.getStringExtra("EXTRA_CHAT_ID")
            val newLastMessageId = intent.getStringExtra("EXTRA_MESSAGE_ID")
            logDebug(
                this,
                "newConversationId = $newConversationId\nnewLastMessageId = $newLastMessageId",
                "readIntent",
                "Ks2ChatActivity"
            )
            // If the id is unchanged, nothing is reset and the current conversation stays loaded.
            if (conversationId != null && conversationId != newConversationId) {
                logDebug(
                    this,
                    "Initialize new conversation. Old($conversationId), new($newConversationId)",
                    "readIntent",
                    "Ks2ChatActivity"
                )
                conversationId = newConversationId
                initialMessageId = newLastMessageId
                // Activity.onNewIntent does not replace getIntent(), so the new ids are written
                // into it by hand for later readers of the launching intent.
                getIntent().putExtra("EXTRA_CHAT_ID", newConversationId)
                getIntent().putExtra("EXTRA_MESSAGE_ID", newLastMessageId)
                // Both flags are cleared before initListeners so that the listener setup treats
                // the new conversation as uninitialized.
                ignoreFlag = false
                conversationInitialized = false
                initListeners()
            } else {
                logDebug(
                    this,
                    "Do not reinitialize chat, conversation id is the same.",
                    "readIntent",
                    "Ks2ChatActivity"
                )
            }
        }
    }

    /**
     * Pages 15 messages from the adapter's edge message in the requested direction.
     */
    override fun onLoadMore(fetchDirection: DateType?) {
        logDebug(this, "Called", "onLoadMore", "Ks2ChatActivity")
        // A null direction leaves messageId null.
        val messageId = fetchDirection?.let { messageAdapter?.getEdgeMessageId(it) }
        // Nothing more to load when the edge message is already the newest or oldest known one
        if (fetchDirection == DateType.NEWER && TextUtils.equals(messageId, mLatestMessageId) ||
            fetchDirection == DateType.OLDER && TextUtils.equals(messageId, mScollToPositionLatestAttachedTextMessageId)
        ) {
            // Clearing the loading flag lets the scroll listener ask for more again later.
            scrollListener.setLoading(false)
            return
        }
        // This captured id is compared in onMessages with the activity's current id when the
        // response arrives.
        val conversationId = this.conversationId
        if (conversationId != null) {
            // A null edge id is sent as an empty string.
            ScpConversationsManager.getManager().getConversationAsync(
                conversationId,
                15,
                messageId.orEmpty(),
                fetchDirection!!,
                object : MessagesListener {
                    override fun onMessages(messages: List<Message>) {
                        // Results for a conversation that is no longer current are dropped.
                        if (conversationId != this@Ks2ChatActivity.conversationId) {
                            scrollListener.setLoading(false)
                            return
                        }
                        // Messages are wrapped with the captured conversationId and passed to the
                        // base-class handler with the fetch direction.
                        handleGetConversationResult(
                            MessageWrapper.wrapMessages(messages, conversationId),
                            fetchDirection,
                            false
                        )
                    }

                    override fun onError(errorType: ErrorType, errorDescription: String, errorCode: Int) {
                        logWarning(this, "Received error with description ($errorDescription)")
                        // Loading is cleared so that a later scroll can retry.
                        scrollListener.setLoading(false)
                    }
                }
            )
        }
    }

    /**
     * Initial load of up to 25 messages older than initialMessageId, or from an empty id when
     * none was given.
     */
    override fun onCancel() {
        // The message id is logged raw, so a missing id shows as null here but is sent as an empty
        // string.
        logDebug(
            this,
            "Started with mCurrentChatConversationId = " + conversationId.orEmpty() + " initialMessageId = " + initialMessageId,
            "initializeRequestConversationList",
            "Ks2ChatActivity"
        )
        val conversationId = this.conversationId
        // With no conversation id the error view is shown at once and no request is made.
        if (conversationId != null) {
            ScpConversationsManager.getManager().getConversationAsync(
                conversationId,
                25,
                initialMessageId.orEmpty(),
                DateType.OLDER,
                object : MessagesListener {
                    override fun onMessages(messages: List<Message>) {
                        logDebug(
                            this,
                            "Called",
                            "initializeRequestConversationList | call",
                            "Ks2ChatActivity"
                        )
                        // The result is handed over with the activity's conversationId as it is
                        // when the callback runs, not the id captured for the request.
                        progressConversationList(this@Ks2ChatActivity.conversationId, messages)
                    }

                    override fun onError(errorType: ErrorType, errorDescription: String, errorCode: Int) {
                        // The error view is posted to the UI thread, and then the failure details
                        // are logged.
                        runOnUiThread { multiStateView.showErrorView() }
                        logError(
                            this,
                            "errorType = " + errorType +
                                    "\nerrorDescription = " + errorDescription +
                                    "\nerrorCode = " + errorCode,
                            "initializeRequestConversationList | fail",
                            "Ks2ChatActivity"
                        )
                    }
                }
            )
        } else {
            runOnUiThread { multiStateView.showErrorView() }
        }
    }

    override fun onBackPressed() {
        // After the default back handling, finish() is also called explicitly.
        super.onBackPressed()
        logDebug(this, "Called", "onBackPressed", "Ks2ChatActivity")
        finish()
    }

    override fun registerForConversation() {
        logDebug(
            this,
            "mCurrentChatConversationId = " + conversationId,
            "registerForConversation",
            "Ks2ChatActivity"
        )
        // The event carries the current conversationId, which may be null at this point.
        KsEventHandlerStack.getInstance().sendEvent(RegisterForConversationEvent(conversationId))
    }

    override fun onReachedEnd() {
        runOnUiThread {
            // Resetting the counter to 0 also means a later setLoadingVisible(false) hides the
            // button.
            mCounterMessages = 0
            btnShowNewMessages.visibility = View.GONE
            unreadMessageCount.visibility = View.GONE
        }
    }

    override fun onNewIntent(intent: Intent) {
        // Every delivered intent goes through handleIntent, which ignores it unless the
        // conversation id differs from the current one.
        super.onNewIntent(intent)
        logInfo(this, "onNewIntent")
        handleIntent(intent)
    }

    companion object {
        /**
         * The user identifier is stored only through a safe cast to Parcelable, so a value that is
         * not Parcelable is stored as null. The push message id becomes EXTRA_MESSAGE_ID.
         */
        fun startFromPush(
            sourceActivity: AppCompatActivity,
            userIdentifier: KsUserIdentifier?,
            conversationId: String,
            pushMessageId: String,
            fromHistory: Boolean
        ) {
            val activity = Intent(sourceActivity, Ks2ChatActivity::class.java)
            activity.putExtra("EXTRA_CHAT_LOGGED_IN_USERIDENTIFIER", userIdentifier as? Parcelable)
            activity.putExtra("EXTRA_CHAT_ID", conversationId)
            activity.putExtra("EXTRA_MESSAGE_ID", pushMessageId)
            activity.putExtra("START_CHAT_WITH_HISTORY", fromHistory)
            sourceActivity.startActivity(activity)
        }

        /**
         * Starts with request code 1001 and sets no message id extra, so the initial load runs
         * from an empty id.
         */
        fun startChatForResult(
            sourceActivity: AppCompatActivity,
            conversationId: String,
            startWithMessageHistory: Boolean,
            loggedInUserIdentifier: KsUserIdentifier?
        ) {
            val activity = Intent(sourceActivity, Ks2ChatActivity::class.java)
            activity.putExtra(
                "EXTRA_CHAT_LOGGED_IN_USERIDENTIFIER",
                loggedInUserIdentifier as? Parcelable
            )
            activity.putExtra("EXTRA_CHAT_ID", conversationId)
            activity.putExtra("START_CHAT_WITH_HISTORY", startWithMessageHistory)
            sourceActivity.startActivityForResult(activity, 1001)
        }

        /**
         * Puts only the conversation id and the text to send, with no user identifier or history
         * flag.
         */
        fun startWithMessageText(
            sourceActivity: AppCompatActivity,
            conversationId: String,
            messageText: String?
        ) {
            val activity = Intent(sourceActivity, Ks2ChatActivity::class.java)
            activity.putExtra("EXTRA_CHAT_ID", conversationId)
            activity.putExtra("EXTRA_MESSAGE_TEXT_TO_SEND", messageText)
            sourceActivity.startActivity(activity)
        }
    }
}
