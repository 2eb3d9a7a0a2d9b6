/*
 * Callback receiving the KsUserIdentifier requested through UserDataService.requestUserIdentifier;
 * failures reach the inherited onError.
 */
package com.selrira.ui.api.ast.callbacks;

import com.selrira.ui.api.proxy.callbacks.ErrorListener;
import com.selrira.ui.data.model.KsUserIdentifier;

public interface UserIdentifierListener extends ErrorListener {
    void onUserIdentifier(KsUserIdentifier identifier);
}
