/*
 * Callback for a contacts load: success delivers the contact wrappers, and failure arrives through
 * ErrorListener's onError with a type, message and code.
 */
package com.selrira.ui.contacts;

import com.selrira.ui.api.proxy.callbacks.ErrorListener;
import com.selrira.ui.wrappers.contacts.BaseContactWrapper;
import com.selrira.wrapper.events.ErrorType;

import java.util.List;

public abstract class ContactsCallback implements ErrorListener {
    public abstract void onContactsLoaded(List<BaseContactWrapper> contacts);

    @Override
    public abstract void onError(ErrorType variant, String errorMessage, int code);
}
