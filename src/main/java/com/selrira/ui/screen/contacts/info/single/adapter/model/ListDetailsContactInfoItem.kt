/*
 * Pairs an icon resource id with display text as one contact info list entry.
 */
package com.selrira.ui.screen.contacts.info.single.adapter.model

internal data class ListDetailsContactInfoItem(
        val iconResId: Int,
        val text: String
) : ContactInfoItem
