/*
 * Merges the service contacts built for one newly affiliated contact list into an in-memory
 * contact cache. The manager builds wrapper nodes inside a deferred started by asyncIO, and that
 * result is awaited before anything else happens. Each provider node or service node is then
 * looked up in the cache by its pair of ids. A match gets the list wrapper added to its
 * membership, and a miss is appended to cachedContacts, which is changed in place.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.utils.extensions.asyncIO
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.contacts.ContactListWrapper
import com.selrira.ui.wrappers.contacts.ServiceNode
import com.selrira.ui.wrappers.contacts.ServiceProviderNode
import com.selrira.wrapper.events.ContactMetaData
import com.selrira.wrapper.events.ListDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * contactListAddedToWrap may be null; a matching cached node then gains no membership but still
 * counts as found, so nothing is appended for it.
 */
internal suspend fun CoroutineScope.AddServiceContacts(
    manager: ScpContactManager,
    cachedContacts: MutableList<BaseContactWrapper>,
    contactsAdded: List<ContactMetaData>,
    contactListAddedTo: ListDetails,
    contactListAddedToWrap: ContactListWrapper?
) {
    // generateServicesContactList() needs as input ListDetails vs ContactsAdded
    val defNt: Deferred<List<BaseContactWrapper>> = asyncIO {
        // The map always has exactly one entry: contactListAddedTo mapped to a mutable copy of
        // contactsAdded, so one list with three added contacts gives a map of size one holding
        // three elements.
        manager.generateServicesContactList(
            linkedMapOf(
                Pair(
                    contactListAddedTo,
                    contactsAdded.toMutableList()
                )
            )
        )
    }
    // Awaiting here suspends until the nodes are built; the later await returns the same completed
    // result without building them again.
    logDebug(
        caller = this,
        className = "ScpContactManager",
        enclosingClassName = "processContactListAffiliationsAddEvent",
        message = "Service contacts added size ${defNt.await().size}"
    )
    defNt.await()
        .forEach {
            // A node that is neither a ServiceProviderNode nor a ServiceNode falls through this
            // when untouched and is never cached.
            when (it) {
                is ServiceProviderNode -> {
                    // The branch below runs only when no cached node matches; also yields the
                    // matched node even when the wrapper or its membership list is null.
                    if (cachedContacts.filterIsInstance<ServiceProviderNode>()
                            .toList()
                            .firstOrNull { item ->
                                it.serviceProviderEcoId == item.serviceProviderEcoId
                                    && it.serviceProviderUserId == item.serviceProviderUserId
                            }?.also { node ->
                                contactListAddedToWrap?.let { wrap ->
                                    logDebug(
                                        caller = this,
                                        className = "ScpContactManager",
                                        enclosingClassName = "processContactListAffiliationsAddEvent",
                                        message = "Adding the list affiliation to the existing service contact"
                                    )
                                    // When listMembership is null the wrapper is not recorded, yet
                                    // the node still counts as matched.
                                    node.listMembership?.add(wrap)
                                }
                            } == null
                    ) {
                        logDebug(
                            caller = this,
                            className = "ScpContactManager",
                            enclosingClassName = "processContactListAffiliationsAddEvent",
                            message = "Service contact not found in the cache, so adding all the elements to the cache"
                        )
                        // Adds only this unmatched node.
                        cachedContacts.add(it)
                    }
                }
                is ServiceNode -> {
                    // The cache is filtered again for every node, so a node appended earlier in
                    // this loop can match a later result with the same userId and ecoId, which
                    // then adds no second entry.
                    if (cachedContacts.filterIsInstance<ServiceNode>()
                            .toList()
                            .firstOrNull { item ->
                                item.userId == it.userId
                                    && item.ecoId == it.ecoId
                            }?.also { node ->
                                contactListAddedToWrap?.let { wrap ->
                                    logDebug(
                                        caller = this,
                                        className = "ScpContactManager",
                                        enclosingClassName = "processContactListAffiliationsAddEvent",
                                        message = "Adding the list affiliation to the existing service contact 2"
                                    )
                                    node.listMembership?.add(wrap)
                                }
                            } == null
                    ) {
                        logDebug(
                            caller = this,
                            className = "ScpContactManager",
                            enclosingClassName = "processContactListAffiliationsAddEvent",
                            message = "Service contact not found in the cache, so adding all the elements to the cache 2"
                        )
                        // The node is cached as the manager returned it; contactListAddedToWrap is
                        // not attached to it here.
                        cachedContacts.add(it)
                    }
                }
            }
        }
    // The cache changes above run in this coroutine after the await, not inside the deferred.
    logDebug(
        caller = this,
        className = "ScpContactManager",
        enclosingClassName = "processContactListAffiliationsAddEvent",
        message = "asyncIO task is over."
    )
}
