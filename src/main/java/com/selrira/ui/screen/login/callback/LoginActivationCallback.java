/*
 * Declares the same three activation events, with the same parameters, as ActivationCallback: type
 * selected, type cancelled, and a request with identifier and password.
 */
package com.selrira.ui.screen.login.callback;

import com.selrira.ui.data.model.KsUserIdentifier;
import com.selrira.ui.data.model.UserActivationType;

public interface LoginActivationCallback {

    void onActivationTypeSelected(UserActivationType activationType);

    void onActivationCancelled(UserActivationType activationType);

    void onActivationRequested(KsUserIdentifier userIdentifier, String password, UserActivationType activationType);
}
