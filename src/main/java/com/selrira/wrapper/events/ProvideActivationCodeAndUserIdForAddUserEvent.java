/*
 * Same two fields as the plain activation and reactivation variants, activation code and user
 * identifier; only the distinct class marks this as the add-user flow.
 */
package com.selrira.wrapper.events;

/**
 * Activation code and user for adding a user.
 */
public class ProvideActivationCodeAndUserIdForAddUserEvent extends EventFrameworkEvent {

	private final String activationCode;
	private final UserIdentifier userIdentifier;

	public ProvideActivationCodeAndUserIdForAddUserEvent(String activationCode, UserIdentifier userIdentifier) {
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
