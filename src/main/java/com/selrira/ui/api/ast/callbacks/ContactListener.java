/*
 * Callback receiving a single contact wrapper; failures arrive instead through the inherited
 * onError method.
 */
package com.selrira.ui.api.ast.callbacks;

import com.selrira.ui.api.proxy.callbacks.ErrorListener;
import com.selrira.ui.wrappers.contacts.BaseContactWrapper;

public interface ContactListener extends ErrorListener {
    void onContact(BaseContactWrapper contact);
}
