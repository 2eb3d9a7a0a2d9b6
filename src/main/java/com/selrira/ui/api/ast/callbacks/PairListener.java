/*
 * Callback receiving two strings together; failures come through the inherited onError method.
 */
package com.selrira.ui.api.ast.callbacks;

import com.selrira.ui.api.proxy.callbacks.ErrorListener;

public interface PairListener extends ErrorListener {
    void onPair(String first, String second);
}
