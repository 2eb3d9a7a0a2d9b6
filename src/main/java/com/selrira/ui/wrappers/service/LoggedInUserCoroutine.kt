package com.selrira.ui.wrappers.service

import com.selrira.ui.utils.extensions.logDebug
import com.selrira.wrapper.events.GetLoggedInUserEvent
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/**
 * Requests the logged-in user. The result handler stores the tenant id and user id into the two
 * shared references.
 */
internal class LoggedInUserCoroutine(
    private val parent: GetAllContacts1,
    private val loggedInUserEcoId: Ref.ObjectRef<String>,
    private val loggedInUserId: Ref.ObjectRef<String>
) {
    /**
     * These accessors let LoggedInUserResultHandler write the results back without holding the
     * refs itself.
     */
    internal val ecoIdRef get() = loggedInUserEcoId
    internal val userIdRef get() = loggedInUserId
    internal val parentScope get() = parent
    internal fun  execute(scope: CoroutineScope){
        logDebug(scope,"sending blocking getting logged in user over co-routines","getAllContacts","ScpContactManager")
        ScpContactManager.processEventWithHandler(
            parent.manager,
            GetLoggedInUserEvent(),
            LoggedInUserResultHandler(this@LoggedInUserCoroutine, scope)
        )
    }
}
