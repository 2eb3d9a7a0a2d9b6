package app.permission

import com.github.florent37.runtimepermission.PermissionResult
import com.github.florent37.runtimepermission.RuntimePermission

class PermissionRequestBuilder(private val runtimePermission: RuntimePermission) {

    fun onResult(block: (PermissionResult) -> Unit): PermissionRequestBuilder {
        runtimePermission.onResponse {
            // block runs only when it.hasDenied() or it.hasForeverDenied() is true; any other result is ignored.
            when {
                it.hasDenied() -> block(it)
                it.hasForeverDenied() -> block(it)
                else -> {
                }
            }
        }
        return this
    }

    init {
        // runtimePermission.ask() runs once here, before any onResult registration.
        runtimePermission.ask()
    }
}
