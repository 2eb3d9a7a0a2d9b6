package com.selrira.ui.utils.app2app.result

/** Receives the outcome of an app-to-app authorization. */
interface App2AppCallback {
    fun onResult(result: Result)
}
