/*
 * Trace start and stop only write a debug log line containing the event name, and setEnabled has
 * no effect; the companion extends SynchronizedLazy, built from this class's constructor.
 */
package com.selrira.ui

import com.selrira.ui.lazy.SynchronizedLazy
import com.selrira.ui.utils.extensions.logDebug

class KsTraceEvent {

    companion object : SynchronizedLazy<KsTraceEvent>(::KsTraceEvent)

    fun setEnabled(enabled: Boolean) {
        // do nothing
    }

    fun traceStart(eventName: String?) {
        "Firebase Performance Monitoring Started. Trace: ".plus(eventName ?: "").also {
            logDebug(this, it, "traceStart", "KsTraceEvent")
        }
    }

    fun traceStop(eventName: String?) {
        "Firebase Performance Monitoring Stopped. Trace: ".plus(eventName ?: "").also {
            logDebug(this, it, "traceStop", "KsTraceEvent")
        }
    }
}
