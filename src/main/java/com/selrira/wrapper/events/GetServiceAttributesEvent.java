/*
 * Carries an ecoId and a userId, both plain strings; the constructor takes ecoId first, so
 * swapping them compiles silently.
 */
package com.selrira.wrapper.events;

/**
 * Asks for the attributes of a service.
 */
public class GetServiceAttributesEvent extends EventFrameworkEvent {

	private final String ecoId;
	private final String userId;

	public GetServiceAttributesEvent(String ecoId, String userId) {
		this.ecoId = ecoId;
		this.userId = userId;
	}

	public String getEcoId() {
		return ecoId;
	}

	public String getUserId() {
		return userId;
	}
}
