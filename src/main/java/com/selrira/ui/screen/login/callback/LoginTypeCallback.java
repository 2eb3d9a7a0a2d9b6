/*
 * A single event reporting which activation type the user chose.
 */
package com.selrira.ui.screen.login.callback;

import com.selrira.ui.data.model.UserActivationType;

public interface LoginTypeCallback {
    void onActivationTypeSelected(UserActivationType activationType);
}
