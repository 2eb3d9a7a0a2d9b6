/*
 * Abstract base for requests taking list details and several contacts; it extends
 * ListDetailsRequestBase with the list details.
 */
package com.selrira.ui.api.ast.requests

import com.selrira.wrapper.events.ContactMetaData
import com.selrira.wrapper.events.ListDetails

abstract class ContactsRequestBase(
    listDetails: ListDetails,
    contacts: List<ContactMetaData>
) : ListDetailsRequestBase(listDetails)
