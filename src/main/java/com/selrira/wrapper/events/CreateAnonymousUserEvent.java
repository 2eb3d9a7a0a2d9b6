package com.selrira.wrapper.events;

/**
 * Creates an anonymous user in a tenant.
 */
public class CreateAnonymousUserEvent extends EventFrameworkEvent {

	private final String tenantId;

	public CreateAnonymousUserEvent(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getTenantId() {
		return tenantId;
	}
}
