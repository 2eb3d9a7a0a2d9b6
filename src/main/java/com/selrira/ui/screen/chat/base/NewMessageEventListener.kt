/*
 * Handles the outcome for one outgoing message. On success it records the message on
 * LastMessageHandler, adds it to the chat list on the UI thread and updates the activity's
 * last-message marker. On failure it only logs.
 */
package com.selrira.ui.screen.chat.base

import com.selrira.ui.api.ast.callbacks.EventListener
import com.selrira.ui.format.LastMessageHandler
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logTrace
import com.selrira.ui.wrappers.messages.MessageWrapper
import com.selrira.wrapper.events.DateType
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.EventFrameworkEvent

internal class NewMessageEventListener(
    private val activity: KsAbstractBaseChatActivity,
    private val newMessage: MessageWrapper
) : EventListener {
    override fun onEvent(message: EventFrameworkEvent?) {
        LastMessageHandler.getInstance().message = this.newMessage

        activity.runOnUiThread {
            logTrace(this, "New message sendMessageReadEventAsync $newMessage", "call", "KsAbstractBaseChatActivity")
            // The message goes into the adapter as a NEWER entry only when addUiMessage returns
            // true.
            if (activity.addUiMessage(newMessage)) {
                activity.addMessageToAdapter(newMessage, DateType.NEWER, false)
            }
        }

        // Runs on the event thread, so it may finish before the posted UI update.
        KsAbstractBaseChatActivity.updateLastMessage(activity, newMessage.messageId, newMessage.timestamp)
    }

    override fun onError(err0: ErrorType?, errorDescription: String, err2: Int) {
        logError(
            this,
            "Restart is failed with error: $err0, $errorDescription, $err2",
            "Failed to update",
            "KsAbstractBaseChatActivity"
        )
    }
}
