/*
 * Sends one message as a SendMessageEvent through the manager. SendMessageResultHandler gets the
 * same message, the listener and the caller's coroutine scope to process the result.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.api.ast.callbacks.ErrorTextListener
import com.selrira.wrapper.events.Message
import com.selrira.wrapper.events.SendMessageEvent
import kotlinx.coroutines.CoroutineScope

internal class SendMessageSendEventTask(val manager: ScpConversationsManager, val message: Message, val sendMessageCallable: ErrorTextListener) {
    fun run(scope: CoroutineScope) {
        manager.sendEventWithHandler(SendMessageEvent(message), SendMessageResultHandler(manager, message, sendMessageCallable, scope));
    }
}
