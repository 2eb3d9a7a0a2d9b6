package com.selrira.ui.wrappers.service

import com.selrira.ui.utils.extensions.logDebug
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.GetLoggedInUserResultEvent
import kotlinx.coroutines.CoroutineScope

/**
 * Copies the logged-in user's identifiers into the owner's shared references.
 */
internal class LoggedInUserResultHandler(
    private val owner: LoggedInUserCoroutine,
    private val scope: CoroutineScope
):EventResultHandler {
    override fun handle(resultEvent: EventFrameworkEvent) {
        val loggedIn = owner.parentScope.manager.castEvent<GetLoggedInUserResultEvent>(
            resultEvent,
            null,
            GetLoggedInUserResultEvent::class.java
        )
        // A null cast result leaves both references unchanged, so they keep whatever value they
        // had before.
        if (loggedIn != null) {
            // The eco id reference is filled from the tenant id.
            owner.ecoIdRef.element = loggedIn.userIdentifier.tenantId
            owner.userIdRef.element = loggedIn.userIdentifier.userId
            logDebug(scope,"Logged in user received loggedInUserEcoId ${owner.userIdRef.element} && loggedInUserEcoId ${owner.ecoIdRef.element} over co-routines","getAllContacts [-] getLoggedInUserAsync [-] call","ScpContactManager")
        }
    }

}
