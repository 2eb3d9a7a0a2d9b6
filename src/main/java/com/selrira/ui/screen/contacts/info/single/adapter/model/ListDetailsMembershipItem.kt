/*
 * Wraps a contact list wrapper as a membership entry in the info list.
 */
package com.selrira.ui.screen.contacts.info.single.adapter.model

import com.selrira.ui.wrappers.contacts.ContactListWrapper

internal data class ListDetailsMembershipItem(val contact: ContactListWrapper) :
        ContactInfoItem
