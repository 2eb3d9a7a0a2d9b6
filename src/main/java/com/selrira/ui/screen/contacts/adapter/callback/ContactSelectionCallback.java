package com.selrira.ui.screen.contacts.adapter.callback;

/**
 * Defines callback indicating that the contact selection was changed.
 */
public interface ContactSelectionCallback {

    /**
     * Invoked when a contact has been selected by the user.
     *
     * @param contactUuid unique id of the contact
     */
    void onContactSelected(String contactUuid);

    /**
     * Invoked when a contact selection has been removed by the user.
     *
     * @param contactUuid unique id of the contact
     */
    void onContactRemoved(String contactUuid);

}
