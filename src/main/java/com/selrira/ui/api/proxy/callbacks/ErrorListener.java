/*
 * Base callback for failures, reporting an ErrorType, a message and a numeric code.
 */
package com.selrira.ui.api.proxy.callbacks;

import com.selrira.wrapper.events.ErrorType;

public interface ErrorListener {
    public void onError(ErrorType errorType, String errorMessage, int errorCode);
}
