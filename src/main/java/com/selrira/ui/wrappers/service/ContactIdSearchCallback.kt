/*
 * Finds one contact in a loaded contact list by ecoId and userId, optionally narrowed by a service
 * version UUID, and reports the result to a ContactListener. The contacts source calls either
 * onContactsLoaded or onError on this ContactsCallback. onContactsLoaded scans the whole list and
 * ends with exactly one listener call, either the match or an error. onError passes the source's
 * error on unchanged.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.api.ast.callbacks.ContactListener
import com.selrira.ui.contacts.ContactsCallback
import com.selrira.ui.utils.extensions.isNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.contacts.ServiceNode
import com.selrira.wrapper.events.ErrorType

internal class ContactIdSearchCallback(
    private val serviceVersionUuid: String?,
    private val ecoId: String,
    private val userId: String,
    private val listener: ContactListener
) : ContactsCallback() {
    override fun onContactsLoaded(contactWrapperList: MutableList<BaseContactWrapper>) {
        if (contactWrapperList.isNotEmpty()) {
            var searchedContact :BaseContactWrapper? = null
            contactWrapperList.forEach { contact ->
                logDebug(this,"contact = ${contact}\n Type = ${contact::class.java.simpleName}","getContactByIdAsync | call","ScpContactManager")
                // A ServiceNode must match ecoId and userId, and also serviceVersionUUID when
                // serviceVersionUuid is non-null. Any other contact matches only when ecoId and
                // userId agree and serviceVersionUuid passes isNullOrEmpty. For example, take
                // matching ids and serviceVersionUuid "v2": a ServiceNode whose serviceVersionUUID
                // is "v2" matches, but a plain contact does not. With serviceVersionUuid null,
                // both match.
                val matches = when (contact) {
                    is ServiceNode -> {
                        if(serviceVersionUuid != null){
                            contact.ecoId == ecoId
                                    && contact.userId == userId && contact.serviceVersionUUID == serviceVersionUuid
                        }else{
                            contact.ecoId == ecoId
                                    && contact.userId == userId
                        }
                    }
                    else -> {
                        contact.ecoId == ecoId
                                && contact.userId == userId
                                && serviceVersionUuid.isNullOrEmpty()
                    }
                }
                // the last matching contact in the list wins
                if (matches) {
                    searchedContact = contact
                }
            }
            logDebug(this,"Found contact ${searchedContact?.toString() ?: ""}","getContactByIdAsync | call","ScpContactManager")
            // Code 113 marks a non-empty list with no match, which keeps it apart from code 114
            // for an empty list below.
            if (searchedContact != null) {
                logDebug(this,"searchedContact = $searchedContact","getContactByIdAsync | call", "ScpContactManager")
                // The !! is needed because searchedContact is a captured var that the forEach
                // lambda reassigns, so the compiler cannot smart-cast it after the null check.
                listener.onContact(searchedContact!!)
            } else {
                listener.onError(
                    ErrorType.SCP_ERROR_RETRIEVING_CONTACT_DATA,
                    "failed to find the contact | getContactByIdAsync | call",
                    113
                )
            }
        } else {
            listener.onError(
                ErrorType.SCP_ERROR_RETRIEVING_CONTACT_DATA,
                "failed to find the contact | getContactByIdAsync | call",
                114
            )
        }
    }

    override fun onError(
        type: ErrorType?, errorDescription: String, errorCode: Int
    ) {
        listener.onError(type, errorDescription, errorCode)
    }
}
