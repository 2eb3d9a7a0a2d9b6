/*
 * Only logs whether a restart succeeded or failed, tagging both logs with the method name given at
 * construction.
 */
package com.selrira.ui.screen.chat.base

import com.selrira.ui.api.ast.callbacks.CallListener
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.wrapper.events.ErrorType

class RestartCallback(private val methodName: String) : CallListener {
    override fun call() {
        logDebug(this, "Restart has been done successfully", methodName, "KsAbstractBaseChatActivity")
    }

    override fun onError(err0: ErrorType?, errorDescription: String, err2: Int) {
        logError(
            this,
            "Restart is failed with error: $err0, $errorDescription, $err2",
            methodName,
            "KsAbstractBaseChatActivity"
        )
    }
}
