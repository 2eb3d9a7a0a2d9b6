/*
 * Ignores both events and errors, for calls that require an EventListener but need no reaction.
 */
package com.selrira.ui.screen.chat.base

import com.selrira.ui.api.ast.callbacks.EventListener
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.EventFrameworkEvent

class EmptyEventListener() : EventListener {
    override fun onEvent(message: EventFrameworkEvent?) {
        //default behaviour - do nothing
    }

    override fun onError(err0: ErrorType?, errorDescription: String, err2: Int) {
        //default behaviour - do nothing
    }
}
