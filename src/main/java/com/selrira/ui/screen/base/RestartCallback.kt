/*
 * Logs the outcome of an app restart: a debug entry on success, and an error entry with the
 * description on failure.
 */
package com.selrira.ui.screen.base

import com.selrira.ui.api.ast.callbacks.CallListener
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.wrapper.events.ErrorType

class RestartCallback internal constructor() : CallListener {

    override fun call() {
        logDebug(this, "Restart is done successfully", "closeApp | call", "KsNavigationActivity")
    }


    /**
     * Only the description reaches the log; the error type and status code are dropped.
     */
    override fun onError(type : ErrorType?, errorDescription: String, statusCode: Int) {
        logError(this, "Restart is failed with error $errorDescription", "closeApp | fail", "KsNavigationActivity")
    }
}
