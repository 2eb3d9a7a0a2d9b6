/*
 * Service argument pairing one contact's metadata with a list of ListDetails, both exposed as
 * read-only properties.
 */
package com.selrira.ui.api.ast.requests

import com.selrira.ui.api.proxy.ServiceArgument
import com.selrira.wrapper.events.ContactMetaData
import com.selrira.wrapper.events.ListDetails

internal class ContactMetaDataEvent(
    val lists: List<ListDetails>,
    val contact: ContactMetaData
) : ServiceArgument
