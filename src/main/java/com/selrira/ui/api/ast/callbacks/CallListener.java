/*
 * Callback that receives a call notification; failures arrive through the inherited onError.
 */
package com.selrira.ui.api.ast.callbacks;

import com.selrira.ui.api.proxy.callbacks.ErrorListener;

public interface CallListener extends ErrorListener {
    void call();
}
