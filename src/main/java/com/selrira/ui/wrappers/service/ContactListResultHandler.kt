/*
 * Merges a filtered contact-list result into the list shared through ContactListCoroutine. handle
 * casts the event through the parent manager, then for each list wraps its details and members and
 * folds them into normalContactsRef by category. "contact" lists are merged by set union, and each
 * "chat" list becomes a single GroupContactWrapper entry. Other categories are skipped, and if the
 * cast yields null the shared list is left unchanged.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.contacts.ContactListWrapper
import com.selrira.ui.wrappers.contacts.GroupContactWrapper
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.GetContactListFilteredResultEvent
import kotlinx.coroutines.CoroutineScope

internal class ContactListResultHandler (
    private val owner: ContactListCoroutine,
    private val scope: CoroutineScope
):EventResultHandler{
    override fun handle(resultEvent: EventFrameworkEvent) {
        val contactsList: GetContactListFilteredResultEvent? = owner.parentScope.castEvent<GetContactListFilteredResultEvent>(resultEvent, null, GetContactListFilteredResultEvent::class.java)
        if(contactsList != null){
            logDebug(scope,"Get normal contact list event result received - co-routines with size ${contactsList.contacts.size} over co-routines","getAllContacts [-] GetContactListFilteredEvent [-] call","ScpContactManager")
            contactsList.contacts.forEach { (listDetails, listOfContacts) ->
                logDebug(scope,"Processing the contacts in the contact list displayName : ${listDetails.displayName} ecoId : ${listDetails.ecoId} category : ${listDetails.category} listId = ${listDetails.listId}","getAllContacts [-] GetContactListFilteredEvent [-] call","ScpContactManager")
                // Every member of this list is wrapped with this list's details as its membership.
                // If wrapListDetails returns null, the members are wrapped with an empty
                // membership list.
                val listMemberships = mutableListOf<ContactListWrapper>()
                val listdetails = ScpContactManager.wrapListDetails(listDetails = listDetails)
                if (listdetails != null) {
                    listMemberships.add(listdetails)
                }
                val listOfSubContacts =
                    listOfContacts.mapNotNull { ScpContactManager.wrapContact(it, listMemberships) }.toMutableList()
                when (listDetails.category) {
                    "contact" -> {

                        // Members are added as they are only while the shared list is still empty.
                        // After that, each new list is merged so that a contact already present
                        // stays a single entry.
                        if (owner.normalContactsRef.element.isEmpty()) {
                            owner.normalContactsRef.element.addAll(listOfSubContacts)
                        } else {
                            // intersect keeps the existing entries that equal a new member. union
                            // keeps existing entries first and drops new members equal to one
                            // already present, so BaseContactWrapper equality decides what counts
                            // as a duplicate. The union is a new collection, so it is assigned
                            // back to element.
                            val matched =
                                owner.normalContactsRef.element.intersect(listOfSubContacts).toMutableList()
                            owner.normalContactsRef.element =
                                owner.normalContactsRef.element.union(listOfSubContacts).toMutableList()
                            // contacts already known from another list also get this list's membership
                            matched.forEach { baseContactWrapper ->
                                owner.normalContactsRef.element.forEach { childBaseContactWrapper ->
                                    if (baseContactWrapper.userId == childBaseContactWrapper.userId
                                        && baseContactWrapper.ecoId == childBaseContactWrapper.ecoId
                                    ) {
                                        // wrapListDetails is called again here. If it returns
                                        // null, contains(null) is false, but the null-safe let
                                        // adds nothing.
                                        ScpContactManager.wrapListDetails(listDetails).let {
                                            if (childBaseContactWrapper.listMembership?.contains(
                                                    it
                                                ) == false
                                            ) {
                                                it?.let { contactListWrapper ->
                                                    childBaseContactWrapper.listMembership?.add(
                                                        contactListWrapper
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    "chat" -> {
                        // The whole chat list is added as one GroupContactWrapper that holds its
                        // wrapped members, without the union merge used for contact lists.
                        @Suppress("UNCHECKED_CAST")
                        owner.normalContactsRef.element.add(
                            GroupContactWrapper(
                                listDetails,
                                listOfSubContacts as MutableList<BaseContactWrapper>
                            )
                        )
                    }
                }
            }
            logDebug(scope,"Normal contact list size :  ${owner.normalContactsRef.element.size}","getAllContacts","ScpContactManager")
        }
    }
}
