/*
 * Callback receiving a single string result; failures come through the inherited onError.
 */
package com.selrira.ui.api.ast.callbacks;

import com.selrira.ui.api.proxy.callbacks.ErrorListener;

public interface TextListener extends ErrorListener {
    void onText(String text);
}
