/*
 * Two activation steps: a submission carrying only the type, then the activated user with
 * identifier, password and type.
 */
package com.selrira.ui.screen.login.callback;

import com.selrira.ui.data.model.KsUserIdentifier;
import com.selrira.ui.data.model.UserActivationType;

public interface LoginActivationSubmitCallback {
    void onActivationSubmitted(UserActivationType activationType);

    void onUserActivated(KsUserIdentifier userIdentifier, String password, UserActivationType activationType);
}
