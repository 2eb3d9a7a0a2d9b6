/*
 * Requests the contact list, filtered through CleanUpFilterAllFunction, with a callback that only
 * logs.
 */
package com.selrira.ui.screen.navigation

import com.selrira.ui.wrappers.service.ScpContactManager

fun cleanUpContactsRequest() {
    ScpContactManager.getInstance().getContactList(CleanUpContactCallback(), CleanUpFilterAllFunction(), true)
}
