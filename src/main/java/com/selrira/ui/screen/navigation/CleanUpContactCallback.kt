/*
 * Receives the result of a contact list request and only writes a debug log line, so the loaded
 * contacts and any error are dropped.
 */
package com.selrira.ui.screen.navigation

import com.selrira.ui.contacts.ContactsCallback
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.wrapper.events.ErrorType

class CleanUpContactCallback : ContactsCallback() {
    /**
     * The contact list is ignored; only the numbered marker is logged.
     */
    public override fun onContactsLoaded(contactWrapperList: MutableList<BaseContactWrapper>) {
        logDebug(this@CleanUpContactCallback, "Cleaning up... 1", "call", "KsNavigationActivity")
    }

    override fun onError(eventType: ErrorType?, errorDescription: String, extra: Int) {
        logDebug(this@CleanUpContactCallback, "Cleaning up... 2", "fail", "KsNavigationActivity")
    }
}
