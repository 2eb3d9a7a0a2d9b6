/*
 * Sends a ResponseReadEvent for the given response id through the manager and hands the result to
 * a ResponseReadResultHandler that shares this task's listener.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.api.ast.callbacks.EventListener
import com.selrira.wrapper.events.ResponseReadEvent

internal class ResponseReadEventTask(private val manager: ScpConversationsManager, private val responseId: String?, private val sendResponseReadCallable: EventListener?) {
    fun run() {
        manager.sendEventWithHandler(ResponseReadEvent(responseId), ResponseReadResultHandler(manager, sendResponseReadCallable));
    }
}
