/*
 * Handles the reply to a sent message. It logs the reply together with the sent message's id and
 * concrete class name, then, if the reply casts to SendMessageResultEvent, passes that event's
 * messageId to the ErrorTextListener through onErrorText.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.api.ast.callbacks.ErrorTextListener
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.Message
import com.selrira.wrapper.events.SendMessageResultEvent
import kotlinx.coroutines.CoroutineScope

/**
 * The internal constructor limits creation to this module; scope is used only to make the debug
 * log call.
 */
class SendMessageResultHandler internal constructor(private val manager: ScpConversationsManager, private val message: Message, private val sendMessageCallable: ErrorTextListener, private val scope: CoroutineScope) : EventResultHandler {

    override fun handle(resultEvent: EventFrameworkEvent) {
        scope.logDebug("Received SendMessageResultEvent of [ resultEvent $resultEvent ] , [ of sent message ${message.messageId} ${message::class.java.simpleName} ]",
            "SendMessageResultEvent", "ScpConversationsManager")

        val sendMessageResultEvent =
            manager.castEvent(resultEvent, sendMessageCallable, SendMessageResultEvent::class.java)
        if (sendMessageResultEvent != null) {
            val errorText = sendMessageResultEvent.messageId
            sendMessageCallable.onErrorText(errorText)
        }
    }

}
