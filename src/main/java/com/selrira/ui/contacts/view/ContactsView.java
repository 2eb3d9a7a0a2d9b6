/*
 * Callbacks a contacts screen implements so it can be sent messages, contact entries with photo
 * bytes and ids, errors, progress hiding, intents and cancel or back navigation.
 */
package com.selrira.ui.contacts.view;

import android.content.Intent;

import com.selrira.ui.wrappers.contacts.BaseContactWrapper;

public interface ContactsView {

    public void showMessage(String Message);

    public void showContact(String display, String type, byte[] photo, BaseContactWrapper contact, String serviceId, String userId, String type1);

    public void showError(String error);

    public void hideProgress();

    public void handleIntent(Intent intent);

    public void onCancel();

    public void onBack();
}
