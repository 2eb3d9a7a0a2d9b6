/*
 * Discards every event and every error it receives, so registering it gives a listener with no
 * side effects or logging.
 */
package com.selrira.ui.screen.chat.base

import com.selrira.ui.api.ast.callbacks.EventListener
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.EventFrameworkEvent

internal class NoOpEventErrorListener : EventListener {
    override fun onEvent(event: EventFrameworkEvent) {
        // nothing
    }

    override fun onError(type: ErrorType, errorDescription: String, code: Int) {
        // nothing
    }
}
