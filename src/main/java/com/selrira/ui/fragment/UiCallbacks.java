package com.selrira.ui.fragment;

/**
 * Callbacks for ui updates.
 */

public interface UiCallbacks {

    /**
     * Called to show a message to the user
     * @param title of the message to show
     * @param message of the message to show
     */
    void showMessage(String title, String message);

    /**
     * Called to notify that something has changed
     */
    void notifyChanged();
}
