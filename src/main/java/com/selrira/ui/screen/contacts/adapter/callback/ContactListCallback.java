package com.selrira.ui.screen.contacts.adapter.callback;

import com.selrira.ui.wrappers.contacts.BaseContactWrapper;

import java.util.List;

/**
 * Callback fired after the contact list has been loaded.
 */

public interface ContactListCallback {

    /**
     * Fired once loading finishes, with the contacts wrapped as BaseContactWrapper.
     */
    void onContactsLoaded(List<BaseContactWrapper> filteredList);

}
