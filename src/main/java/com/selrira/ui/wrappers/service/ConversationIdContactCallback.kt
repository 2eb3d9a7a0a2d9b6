/*
 * Finds the contact whose conversationId equals the requested one in a loaded contact list and
 * reports it to a ContactListener. onContactsLoaded gives the listener either the match or an
 * error. onError logs the failure, then forwards the source's error unchanged, so the listener
 * gets one call per callback call.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.api.ast.callbacks.ContactListener
import com.selrira.ui.contacts.ContactsCallback
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.wrapper.events.ErrorType

internal class ConversationIdContactCallback(
    private val conversationId: String, private val listener: ContactListener
) : ContactsCallback() {
    override fun onContactsLoaded(contactWrapperList: MutableList<BaseContactWrapper>) {
        logDebug(this , "Got the contact list with size ${contactWrapperList.size}" , "call" , "ScpContactManager")
        if (contactWrapperList.isNotEmpty()) {
            // find returns the first match, so when several contacts share the conversationId, the
            // earliest in the list is reported.
            val searchedContact = contactWrapperList.find {
                it.conversationId == conversationId
            }

            if (searchedContact == null) {
                logDebug(this , "Didn't find the correct contact, failing" , "call [-] getContactByConversationIdAsync" , "ScpContactManager")
                // Code 111 marks a non-empty list without a match and code 112 below marks an
                // empty list, so the two failures stay distinguishable.
                listener.onError(
                    ErrorType.SCP_ERROR_RETRIEVING_CONTACT_DATA,
                    "failed to find the contact",
                    111
                )
            } else {
                logDebug(this , "Found the contact $searchedContact" , "call [-] getContactByConversationIdAsync" , "ScpContactManager")
                listener.onContact(searchedContact)
            }
        }else{
            logDebug(this , "Found no contact" , "call [-] getContactByConversationIdAsync" , "ScpContactManager")
            listener.onError(
                ErrorType.SCP_ERROR_RETRIEVING_CONTACT_DATA,
                "failed to find the contact",
                112
            )
        }
    }

    override fun onError(
        type: ErrorType?, errorDescription: String, errorCode: Int
    ) {
        logError(this , "Failed to find the contact" , "fail [-] getContactByConversationIdAsync" , "ScpContactManager")
        listener.onError(type, errorDescription, errorCode)
    }
}
