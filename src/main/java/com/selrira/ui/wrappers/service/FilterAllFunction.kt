package com.selrira.ui.wrappers.service

import com.selrira.ui.contacts.ContactsFilter
import com.selrira.ui.wrappers.contacts.BaseContactWrapper

// Bound reference to ContactsFilter.filterAll
internal class FilterAllFunction(
    private val receiver: ContactsFilter
) : (List<BaseContactWrapper>) -> List<BaseContactWrapper> {

    /**
     * The caller gets back the list that filterAll returns.
     */
    override fun invoke(contacts: List<BaseContactWrapper>): List<BaseContactWrapper> {
        return receiver.filterAll(contacts)
    }
}
