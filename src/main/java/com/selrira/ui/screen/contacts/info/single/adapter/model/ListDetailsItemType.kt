/*
 * Lists the two kinds, contact details and chat info, that a section entry may be tagged with.
 */
package com.selrira.ui.screen.contacts.info.single.adapter.model

internal enum class ListDetailsItemType {
    CONTACT_DETAILS, CHAT_INFO
}
