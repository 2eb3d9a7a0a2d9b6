package com.selrira.ui.utils.extensions

import com.github.florent37.runtimepermission.PermissionResult
import com.github.florent37.runtimepermission.callbacks.AcceptedCallback

/**
 * Result callback adapter to support a function as result callback
 */
internal class ResultCallbackAdapter(private val function: (PermissionResult) -> Unit) : AcceptedCallback {
    /**
     * Passes every result unchanged to the wrapped function.
     */
    override fun onAccepted(result: PermissionResult) = function(result)
}
