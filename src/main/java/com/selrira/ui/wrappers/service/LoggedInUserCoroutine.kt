/*
 * Asks ScpManager for the logged-in user and delivers the identifier to onUserIdentifier through
 * LoggedInUserResultHandler.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.wrapper.events.GetLoggedInUserEvent
import kotlinx.coroutines.CoroutineScope

class LoggedInUserCoroutine(private val manager: ScpManager,
                            private val onUserIdentifier: (KsUserIdentifier) -> Unit) {
    /**
     * Because run is a member extension, it needs both this object and a CoroutineScope as
     * receivers, e.g. with(coroutine) { scope.run() }. The scope goes on to the handler.
     */
    fun CoroutineScope.run() {
        logDebug(this, "sending blocking getting logged in user over co-routines", "getAllConversations", "ScpConversationsManager")

        manager.sendEventWithHandler(GetLoggedInUserEvent(), LoggedInUserResultHandler(this, onUserIdentifier))
    }
}
