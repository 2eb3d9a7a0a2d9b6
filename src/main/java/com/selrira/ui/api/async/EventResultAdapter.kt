/*
 * Adapts a lambda to EventResultHandler: handle passes each event straight to the callback, on the
 * caller's thread, with no filtering.
 */
package com.selrira.ui.api.async

import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.EventFrameworkEvent

internal class EventResultAdapter(private val cb: (EventFrameworkEvent) -> Unit) : EventResultHandler {
    override fun handle(event: EventFrameworkEvent) {
        cb.invoke(event)
    }
}
