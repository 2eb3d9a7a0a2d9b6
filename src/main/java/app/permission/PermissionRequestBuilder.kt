package app.permission

import g.a.a.a.c
import g.a.a.a.d_2

class PermissionRequestBuilder(private val runtimePermission: d_2) {

    fun onResult(block: (c) -> Unit): PermissionRequestBuilder {
        runtimePermission.l {
            // block runs only when it.e() or it.f() is true; any other result is ignored.
            when {
                it.e() -> block(it)
                it.f() -> block(it)
                else -> {
                }
            }
        }
        return this
    }

    init {
        // runtimePermission.c() runs once here, before any onResult registration.
        runtimePermission.c()
    }
}
