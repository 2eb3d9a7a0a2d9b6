/*
 * Contract for routing a ServiceArgument request to a given AbstractService.
 */
package com.selrira.ui.api.proxy;

public interface ServiceDispatcher {
   public void dispatch(AbstractService abstractService, ServiceArgument serviceArgument);
}
