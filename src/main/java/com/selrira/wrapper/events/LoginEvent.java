/*
 * Holds the UserIdentifier and the entered PIN as a plain String, both set once in the constructor
 * and returned as given.
 */
package com.selrira.wrapper.events;

/**
 * Login of a user with the PIN.
 */
public class LoginEvent extends EventFrameworkEvent {

	private final UserIdentifier userIdentifier;
	private final String pin;

	public LoginEvent(UserIdentifier userIdentifier, String pin) {
		this.userIdentifier = userIdentifier;
		this.pin = pin;
	}

	public UserIdentifier getUserIdentifier() {
		return userIdentifier;
	}

	public String getPin() {
		return pin;
	}
}
