/*
 * Callback receiving one EventFrameworkEvent; failures are reported through the inherited onError
 * method instead.
 */
package com.selrira.ui.api.ast.callbacks;

import com.selrira.ui.api.proxy.callbacks.ErrorListener;
import com.selrira.wrapper.events.EventFrameworkEvent;

public interface EventListener extends ErrorListener {
    void onEvent(EventFrameworkEvent event);
}
