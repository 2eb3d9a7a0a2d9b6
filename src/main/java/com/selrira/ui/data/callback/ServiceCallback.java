/*
 * Single-method callback that is handed an AbstractService together with its ServiceArgument.
 */
package com.selrira.ui.data.callback;

import com.selrira.ui.api.proxy.AbstractService;
import com.selrira.ui.api.proxy.ServiceArgument;

public interface ServiceCallback {
    void handleResponse(AbstractService service, ServiceArgument argument);
}
