/*
 * Wraps ContactsFilter.filterAll in a function object so it can be passed as the filter of a
 * contact list request.
 */
package com.selrira.ui.screen.navigation

import com.selrira.ui.contacts.ContactsFilter
import com.selrira.ui.wrappers.contacts.BaseContactWrapper

class CleanUpFilterAllFunction : (List<BaseContactWrapper>) -> List<BaseContactWrapper> {
    override fun invoke(contactWrapperList: List<BaseContactWrapper>): List<BaseContactWrapper> {
        return ContactsFilter.filterAll(contactWrapperList)
    }
}
