/*
 * Callback receiving error text as a string, alongside the inherited onError method.
 */
package com.selrira.ui.api.ast.callbacks;

import com.selrira.ui.api.proxy.callbacks.ErrorListener;

public interface ErrorTextListener extends ErrorListener {
    void onErrorText(String errorText);
}
