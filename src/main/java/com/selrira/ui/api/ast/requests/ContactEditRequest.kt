/*
 * Service argument built from list details and contacts through ContactRequestBase; with no
 * members of its own, only its type identifies it.
 */
package com.selrira.ui.api.ast.requests

import com.selrira.ui.api.proxy.ServiceArgument
import com.selrira.wrapper.events.ContactMetaData
import com.selrira.wrapper.events.ListDetails

internal class ContactEditRequest(
    listDetails: ListDetails,
    contact: List<ContactMetaData>
) : ContactRequestBase(listDetails, contact), ServiceArgument
