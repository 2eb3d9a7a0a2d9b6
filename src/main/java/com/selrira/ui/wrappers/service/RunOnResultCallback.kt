/*
 * Turns a ContactsCallback into a plain completion signal. onDone runs once per callback call,
 * whether contacts loaded or an error arrived, and both the list and the error details are
 * discarded.
 */
package com.selrira.ui.wrappers.service

import com.selrira.ui.contacts.ContactsCallback
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.wrapper.events.ErrorType

internal class RunOnResultCallback(
    private val onDone: () -> Unit
) : ContactsCallback() {
    override fun onContactsLoaded(contactWrapperList: MutableList<BaseContactWrapper>) {
        onDone()
    }

    override fun onError(
        type: ErrorType?, errorDescription: String, errorCode: Int
    ) {
        onDone()
    }

}
