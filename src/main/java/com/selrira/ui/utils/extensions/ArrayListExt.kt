/*
 * Turns contacts into one comma-separated string of names, using the user id when both name parts
 * are empty; null or empty input is logged and returns an empty string.
 */
package com.selrira.ui.utils.extensions

import com.selrira.ui.wrappers.contacts.BaseSingleContactWrapper

fun joinMembers(list : List<BaseSingleContactWrapper>?) : String {
    if (list.isNullOrEmpty()){
        list.logError("list was null or empty", "joinMembers", "ArrayListExt")
        return ""
    }

    // Each entry is the first part, a space, then the last name, so first name "Ann" with no last
    // name yields "Ann " with a trailing space.
    return list.joinToString (", "){contact ->
        val firstName = contact.member?.firstName ?: ""
        val lastName = contact.member?.lastName ?: ""
        // Falls back to the user id only when both name parts are empty
        "${if (firstName.isEmpty() && lastName.isEmpty() && contact.userId.isNotNullOrEmpty())
            contact.userId
        else {
            firstName
        }} $lastName"
    }
}
