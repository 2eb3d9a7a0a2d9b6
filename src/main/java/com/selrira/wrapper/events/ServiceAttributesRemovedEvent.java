/*
 * Identifies the service whose attributes were removed by an ecoId and a userId; the constructor
 * takes them in that order and checks neither.
 */
package com.selrira.wrapper.events;

/**
 * The attributes of a service were removed.
 */
public class ServiceAttributesRemovedEvent extends EventFrameworkEvent {

	private final String ecoId;
	private final String userId;

	public ServiceAttributesRemovedEvent(String ecoId, String userId) {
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
