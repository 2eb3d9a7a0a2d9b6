/*
 * Callback receiving a list of contact wrappers in one call; failures come through the inherited
 * onError.
 */
package com.selrira.ui.api.ast.callbacks;

import com.selrira.ui.api.proxy.callbacks.ErrorListener;
import com.selrira.ui.wrappers.contacts.BaseContactWrapper;

import java.util.List;

public interface ContactsListener extends ErrorListener {
    void onContacts(List<BaseContactWrapper> contacts);
}
