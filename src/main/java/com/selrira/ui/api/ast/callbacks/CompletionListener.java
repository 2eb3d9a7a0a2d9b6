/*
 * Callback signalling completion with no result; failures arrive through the inherited onError.
 */
package com.selrira.ui.api.ast.callbacks;

import com.selrira.ui.api.proxy.callbacks.ErrorListener;

public interface CompletionListener extends ErrorListener {
    void onComplete();
}
