/*
 * Immutable request holding a user id and an eco id, stored unchecked by the constructor and
 * returned by two getters.
 */
package com.selrira.wrapper.events;

/**
 * Asks for a contact by its ids.
 */
public class GetContactByIdEvent extends EventFrameworkEvent {

	private final String userId;
	private final String ecoId;

	public GetContactByIdEvent(String userId, String ecoId) {
		this.userId = userId;
		this.ecoId = ecoId;
	}

	public String getUserId() {
		return userId;
	}

	public String getEcoId() {
		return ecoId;
	}
}
