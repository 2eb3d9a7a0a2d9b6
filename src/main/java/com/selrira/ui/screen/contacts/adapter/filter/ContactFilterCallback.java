package com.selrira.ui.screen.contacts.adapter.filter;

import com.selrira.ui.wrappers.contacts.BaseContactWrapper;

import java.util.List;

/**
 * Callback fired after the contact list has been filtered.
 */
public interface ContactFilterCallback {

    /**
     * Receives only the contacts that remain after the filter is applied.
     */
    void onFilterResult(List<BaseContactWrapper> filteredList);

}
