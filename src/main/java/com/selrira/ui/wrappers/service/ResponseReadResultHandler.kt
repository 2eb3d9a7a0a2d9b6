/*
 * Receives the controller's answer to a response-read event, narrows it to ResponseReadResultEvent
 * through the manager's castEvent, and passes a matching event on to the optional listener.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.api.ast.callbacks.EventListener
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.ResponseReadResultEvent

internal class ResponseReadResultHandler(private val manager: ScpConversationsManager, private val sendResponseReadCallable: EventListener?) : EventResultHandler {
    override fun handle(resultEvent: EventFrameworkEvent) {
        val event = manager.castEvent(resultEvent, sendResponseReadCallable, ResponseReadResultEvent::class.java)
        // castEvent has already reported the error when it returns null
        if (event != null) {
            // With a null listener, a successful result goes unobserved.
            sendResponseReadCallable?.onEvent(event);
        }
    }
}
