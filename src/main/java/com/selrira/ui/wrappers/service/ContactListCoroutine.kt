/*
 * Sends a filtered contact-list request through ScpContactManager and ties its result to a shared
 * list holder. execute passes itself to a ContactListResultHandler, which reads normalContactsRef
 * and parentScope back from this object. The caller therefore sees the merged contacts through the
 * same Ref.ObjectRef after the handler runs.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.wrapper.events.GetContactListFilteredEvent
import kotlinx.coroutines.CoroutineScope
import java.util.BitSet
import kotlin.jvm.internal.Ref

internal class ContactListCoroutine(
    private val parent: ScpContactManager,
    private val normalContacts: Ref.ObjectRef<MutableList<BaseContactWrapper>>
) {
    internal val normalContactsRef get() = normalContacts
    internal val parentScope get() = parent
    internal fun execute(scope: CoroutineScope){
        logDebug(scope,"sending blocking getting contact list for user type person over co-routines","getAllContacts","ScpContactManager")
        parent.sendEventWithHandler(
            GetContactListFilteredEvent(BitSet().apply {
                this.set(1)
                this.set(0)
            }),
            ContactListResultHandler(this@ContactListCoroutine, scope)
        )
    }
}
