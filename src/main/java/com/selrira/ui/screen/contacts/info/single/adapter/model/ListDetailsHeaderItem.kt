/*
 * Header entry for the info list, whose text may be left null, which is its default.
 */
package com.selrira.ui.screen.contacts.info.single.adapter.model

internal data class ListDetailsHeaderItem(val text: String? = null) : ContactInfoItem
