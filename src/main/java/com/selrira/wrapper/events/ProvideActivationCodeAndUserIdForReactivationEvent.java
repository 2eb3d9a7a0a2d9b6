/*
 * Carries an activation code and a user identifier like the other two activation-code events; the
 * separate class is the only thing distinguishing the reactivation case from them.
 */
package com.selrira.wrapper.events;

/**
 * Activation code and user for a reactivation.
 */
public class ProvideActivationCodeAndUserIdForReactivationEvent extends EventFrameworkEvent {

	private final String activationCode;
	private final UserIdentifier userIdentifier;

	public ProvideActivationCodeAndUserIdForReactivationEvent(String activationCode, UserIdentifier userIdentifier) {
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
