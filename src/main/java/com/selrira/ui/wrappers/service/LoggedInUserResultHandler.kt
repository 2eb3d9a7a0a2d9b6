/*
 * Turns a GetLoggedInUserResultEvent into a KsUserIdentifier and hands it to onUserIdentifier. The
 * event is cast through the ScpContactManager singleton. When the cast yields null, the callback
 * is never invoked and nothing is logged.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.GetLoggedInUserResultEvent
import kotlinx.coroutines.CoroutineScope

class LoggedInUserResultHandler(private val scope: CoroutineScope,
                                private val onUserIdentifier: (KsUserIdentifier) -> Unit) : EventResultHandler {
    override fun handle(resultEvent: EventFrameworkEvent) {
        ScpContactManager.getInstance().castEvent(resultEvent, null, GetLoggedInUserResultEvent::class.java)?.let {
            val userIdentifier = KsUserIdentifier(it.userIdentifier)

            // The callback runs before the log line, so a callback that throws skips the log.
            onUserIdentifier(userIdentifier)

            logDebug(scope, "Logged in user received userIdentifier = $userIdentifier over co-routines", "getAllConversations", "ScpConversationsManager [-] getLoggedInUserAsync [-] call")
        }
    }

}
