/*
 * Login screen events: an identifier locked or selected, a login request, and an error message.
 */
package com.selrira.ui.screen.login.callback;

import com.selrira.ui.data.model.KsUserIdentifier;

public interface LoginCallback {
    void onUserIdentifierLocked(KsUserIdentifier userIdentifier);

    void onRequestLogin();

    void onLoginError(String message);

    void onUserIdentifierSelected(KsUserIdentifier ksUserIdentifier);
}
