/*
 * Section content for an info row: a string resource id for the title plus a plain-text
 * description, with equality and hashing based on both values.
 */
package com.selrira.ui.screen.info.section

import androidx.annotation.StringRes

class InfoSection(
    @StringRes
    val title: Int,
    val description: String
) : SectionItem {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is InfoSection) {
            return title == other.title && description == other.description
        }
        return false
    }

    override fun hashCode(): Int {
        // title is already an Int resource id, so it goes into the hash as it is.
        return 31 * title + description.hashCode()
    }

    override fun toString(): String {
        return "KsInfoSection(title=$title, description=$description)"
    }
}
