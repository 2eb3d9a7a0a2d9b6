/*
 * Receives three activation events: a type being selected, a type being cancelled, and a request
 * carrying the user identifier, password and chosen type.
 */
package com.selrira.ui.screen.base.activation;

import com.selrira.ui.data.model.KsUserIdentifier;
import com.selrira.ui.data.model.UserActivationType;

public interface ActivationCallback {

    void onActivationTypeSelected(UserActivationType activationType);

    void onActivationCancelled(UserActivationType activationType);

    void onActivationRequested(KsUserIdentifier userIdentifier, String password, UserActivationType activationType);
}
