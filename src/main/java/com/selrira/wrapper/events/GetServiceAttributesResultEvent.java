/*
 * Holds the service attributes as one raw JSON string; no parsing or validation happens here, so
 * callers parse it themselves.
 */
package com.selrira.wrapper.events;

/**
 * The attributes of a service (JSON).
 */
public class GetServiceAttributesResultEvent extends EventFrameworkEvent {

	private final String serviceAttributes;

	public GetServiceAttributesResultEvent(String serviceAttributes) {
		this.serviceAttributes = serviceAttributes;
	}

	public String getServiceAttributes() {
		return serviceAttributes;
	}
}
