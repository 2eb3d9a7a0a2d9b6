/*
 * Carries the activation code as a string and the user's identifier; the reactivation and add-user
 * variants have the same fields, so only the class type tells the flows apart.
 */
package com.selrira.wrapper.events;

/**
 * Activation code and user for an activation.
 */
public class ProvideActivationCodeAndUserIdEvent extends EventFrameworkEvent {

	private final String activationCode;
	private final UserIdentifier userIdentifier;

	public ProvideActivationCodeAndUserIdEvent(String activationCode, UserIdentifier userIdentifier) {
		this.activationCode = activationCode;
		this.userIdentifier = userIdentifier;
	}

	public String getActivationCode() {
		return activationCode;
	}

	public UserIdentifier getUserIdentifier() {
		return userIdentifier;
	}
}
