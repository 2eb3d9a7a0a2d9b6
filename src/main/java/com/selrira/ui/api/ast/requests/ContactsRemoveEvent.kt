/*
 * Public service argument built through ContactsRequestBase; its internal constructor means only
 * this module can create one.
 */
package com.selrira.ui.api.ast.requests

import com.selrira.ui.api.proxy.ServiceArgument
import com.selrira.wrapper.events.ContactMetaData
import com.selrira.wrapper.events.ListDetails

class ContactsRemoveEvent internal constructor(
    listDetails: ListDetails,
    contacts: List<ContactMetaData>
) : ContactsRequestBase(listDetails, contacts), ServiceArgument
