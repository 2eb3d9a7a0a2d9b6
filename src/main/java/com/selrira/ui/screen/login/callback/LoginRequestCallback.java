/*
 * Two ways to start login: an identifier object with a password, or a plain string identifier with
 * an activation type.
 */
package com.selrira.ui.screen.login.callback;

import com.selrira.ui.data.model.KsUserIdentifier;
import com.selrira.ui.data.model.UserActivationType;

public interface LoginRequestCallback {
    void onLoginRequested(KsUserIdentifier userIdentifier, String password);

    void onLoginWithActivation(String userIdentifier, UserActivationType activationType);
}
