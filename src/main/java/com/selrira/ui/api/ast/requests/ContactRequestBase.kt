package com.selrira.ui.api.ast.requests

import com.selrira.wrapper.events.ContactMetaData
import com.selrira.wrapper.events.ListDetails

/**
 * ListDetailsRequests that take a list of [ContactMetaData]
 */
abstract class ContactRequestBase(
    listDetails: ListDetails,
    contact: List<ContactMetaData>
) : ListDetailsRequestBase(listDetails)
