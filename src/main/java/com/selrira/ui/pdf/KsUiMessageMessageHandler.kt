/*
 * Holds at most one MessageWrapper per handler, reached through the companion, which is a
 * SynchronizedLazy given the constructor. Setting message logs the new value's detailed text and
 * then stores it, while clear drops it without logging.
 */
package com.selrira.ui.pdf

import com.selrira.ui.lazy.SynchronizedLazy
import com.selrira.ui.utils.extensions.detailedToString
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.wrappers.messages.MessageWrapper

class KsUiMessageMessageHandler {
    private var ksUiMessage: MessageWrapper? = null

    companion object : SynchronizedLazy<KsUiMessageMessageHandler>(::KsUiMessageMessageHandler)

    fun clear() {
        ksUiMessage?.let {
            ksUiMessage = null
        }
    }

    var message: MessageWrapper?
        get() = ksUiMessage
        set(message) {
            logDebug(this, message?.detailedToString(), "setMessage", "KsUiMessageMessageHandler")
            ksUiMessage = message
        }
}
