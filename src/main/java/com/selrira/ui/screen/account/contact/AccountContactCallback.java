package com.selrira.ui.screen.account.contact;

import com.selrira.wrapper.events.ContactMetaData;

/**
 * Callback for account contact meta data.
 */

public interface AccountContactCallback {

    /**
     * Callback for loaded meta data
     *
     * @param contactMetaData MetaData for account contact
     */
    void onContactMetaData(ContactMetaData contactMetaData);

    /**
     * Called with no data, unlike onContactMetaData, which carries the loaded meta data.
     */
    void onRetry();
}
