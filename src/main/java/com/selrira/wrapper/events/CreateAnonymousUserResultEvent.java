/*
 * Immutable result event pairing a user id with an activation code; the constructor stores both as
 * given, null included, and the two getters return them unchanged.
 */
package com.selrira.wrapper.events;

/**
 * The created anonymous user: user id and activation code.
 */
public class CreateAnonymousUserResultEvent extends EventFrameworkEvent {

	private final String userId;
	private final String activationCode;

	public CreateAnonymousUserResultEvent(String userId, String activationCode) {
		this.userId = userId;
		this.activationCode = activationCode;
	}

	public String getUserId() {
		return userId;
	}

	public String getActivationCode() {
		return activationCode;
	}
}
