/*
 * Wraps a single contact wrapper so it can appear as a contact info item.
 */
package com.selrira.ui.screen.contacts.info.single.adapter.model

import com.selrira.ui.wrappers.contacts.BaseContactWrapper

internal data class ListDetailsGroupContactItem(val contact: BaseContactWrapper) :
        ContactInfoItem
