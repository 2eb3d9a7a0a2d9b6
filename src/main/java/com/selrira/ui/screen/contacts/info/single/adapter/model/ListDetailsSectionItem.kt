/*
 * Section entry with required text and an optional contact, description and item type, each
 * defaulting to null.
 */
package com.selrira.ui.screen.contacts.info.single.adapter.model

import com.selrira.ui.wrappers.contacts.BaseContactWrapper

internal data class ListDetailsSectionItem(
        val text: String,
        var contact: BaseContactWrapper? = null,
        val description: String? = null,
        val type: ListDetailsItemType? = null
) : ContactInfoItem
