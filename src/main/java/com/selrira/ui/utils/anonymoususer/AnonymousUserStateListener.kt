package com.selrira.ui.utils.anonymoususer

/** Receives each state of the anonymous user creation. */
interface AnonymousUserStateListener {
    fun onStateChanged(result: AnonymousUserState)
}
