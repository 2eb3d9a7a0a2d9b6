/*
 * Callback receiving one ContactMetaData object; failures are reported through the onError method
 * it inherits.
 */
package com.selrira.ui.api.ast.callbacks;

import com.selrira.ui.api.proxy.callbacks.ErrorListener;
import com.selrira.wrapper.events.ContactMetaData;

public interface ContactMetaDataListener extends ErrorListener {
    void onContactMetaData(ContactMetaData contactMetaData);
}
