/*
 * Names six contact screen kinds as plain enum constants, without data.
 */
package com.selrira.ui.screen.contacts.adapter.filter

enum class ScreenType {
    NEW_ACTIVITY,
    PARTNERS,
    OPERATORS,
    ADD_SIGNER,
    IMPORT,
    FORWARD
}
