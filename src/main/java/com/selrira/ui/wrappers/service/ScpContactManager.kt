package com.selrira.ui.wrappers.service

import com.selrira.ui.api.ast.callbacks.ContactsListener
import com.selrira.ui.utils.extensions.asyncIO
import com.selrira.ui.utils.extensions.launchIO
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.ContactMetaData
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.GetContactListFilteredEvent
import com.selrira.wrapper.events.GetContactListFilteredResultEvent
import com.selrira.wrapper.events.ListDetails
import java.util.BitSet
import kotlinx.coroutines.awaitAll

class ScpContactManager : ScpManager() {


    fun getAllContacts(contactListCallable: ContactsListener) {

        // The three loads below run concurrently and write these vars from their own coroutines,
        // so they are read only after awaitAll.
        launchIO {
            var loggedInUserId = ""
            var loggedInUserEcoId = ""
            var normalContacts: List<BaseContactWrapper> = ArrayList()
            var serviceProviderContactsList: Map<ListDetails, List<ContactMetaData>?> = LinkedHashMap()

            val loggedInfForCurrentUser = asyncIO {
                loadUserIds { userId, ecoId ->
                    loggedInUserId = userId
                    loggedInUserEcoId = ecoId
                }
            }

            val normalContactsAsync = asyncIO {
                loadNormalContacts { contacts ->
                    normalContacts = contacts
                }
            }

            val getContactListFilteredResultEvent = asyncIO {

                logDebug(this, "sending blocking getting contact list service provider over co-routines", "getAllContacts", "ScpContactManager")

                processEventWithHandler(
                    GetContactListFilteredEvent(
                        BitSet().apply {
                            set(2)
                            set(3)
                        }),
                    object : EventResultHandler {
                        override fun handle(resultEvent: EventFrameworkEvent) {

                            // If the result is not a GetContactListFilteredResultEvent, the map
                            // stays empty and no service contacts are added.
                            castEvent(resultEvent, null, GetContactListFilteredResultEvent::class.java)?.let { event ->
                                logDebug(this@asyncIO, "Get service provider contact list event result received - co-routines with size ${event.contacts.size} over co-routines", "getAllContacts [-] GetContactListFilteredEvent [-] call", "ScpContactManager")
                                serviceProviderContactsList = event.contacts
                                logDebug(this@asyncIO, "Processing the service contact list over in the co-routine, result size is  ${serviceProviderContactsList.size}", "getAllContacts [-] GetContactListFilteredEvent [-] call", "ScpContactManager")

                            }
                        }
                    })

            }

            val deferredCalls = listOf(
                loggedInfForCurrentUser,
                normalContactsAsync,
                getContactListFilteredResultEvent
            )

            logDebug(this, "Waiting for the all co-routines to finish", "getAllContacts", "ScpContactManager")

            // If any load fails, awaitAll rethrows, so the listener is never called and the cache
            // is not updated.
            deferredCalls.awaitAll()

            logDebug(this, "All the co-routines has finished fetching filter contact lists size of different list normal : ${normalContacts.size} services contact list : ${serviceProviderContactsList.size} loggedInUserId : $loggedInUserId loggedInUserEcoId : $loggedInUserEcoId", "getAllContacts", "ScpContactManager")

            // When normal contacts exist, the listener is called twice: here with normal contacts
            // only, then at the end with service contacts appended. When the list is empty, only
            // the final call happens.
            if (normalContacts.isNotEmpty()) {
                // Leave out the logged-in user's own contact entry
                normalContacts =
                    normalContacts.filter { contact -> !(contact.userId == loggedInUserId && contact.ecoId == loggedInUserEcoId) }.toList()
                logDebug(this, "returning contacts with size ${normalContacts.size}", "getAllContacts", "ScpContactManager")
                contactListCallable.onContacts(normalContacts)
            } else {
                logWarning(
                    this,
                    "normalContacts were null",
                    "getAllContacts",
                    "ScpContactManager"
                )
            }

            val servicesContacts = generateServicesContactList(serviceProviderContactsList)
            logDebug(this, "All the co-routines has finished and filtering is done final contact list size : ${normalContacts.size} and services contact list ${servicesContacts.size}", "getAllContacts", "ScpContactManager")

            // Running this filter a second time removes nothing more, because it is the same
            // predicate.
            normalContacts =
                normalContacts.filter { contact1 -> !(contact1.userId == loggedInUserId && contact1.ecoId == loggedInUserEcoId) }.toList()
            // Normal contacts come first, followed by service contacts in the map's iteration
            // order.
            val combinedContactsList = normalContacts + servicesContacts

            logDebug(this, "Final combined contact list size ${combinedContactsList.size}", "getAllContacts", "ScpContactManager")

            // The cache and the listener each get their own list copy.
            cache["contact"] = combinedContactsList.toList()
            contactListCallable.onContacts(combinedContactsList.toList())
            forceConversationListUpdateStatic(this@ScpContactManager)
        }

    }


}
