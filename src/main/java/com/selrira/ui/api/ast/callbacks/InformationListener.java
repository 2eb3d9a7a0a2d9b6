/*
 * Callback receiving the GetInformationResultEvent of an information request; failures come
 * through the inherited onError.
 */
package com.selrira.ui.api.ast.callbacks;

import com.selrira.ui.api.proxy.callbacks.ErrorListener;
import com.selrira.wrapper.events.GetInformationResultEvent;

public interface InformationListener extends ErrorListener {
    void onInformation(GetInformationResultEvent event);
}
