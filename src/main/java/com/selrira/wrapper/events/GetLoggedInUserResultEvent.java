/*
 * Holds one UserIdentifier for the logged-in user, assigned once in the constructor and returned
 * by reference; null is not rejected.
 */
package com.selrira.wrapper.events;

/**
 * The logged-in user.
 */
public class GetLoggedInUserResultEvent extends EventFrameworkEvent {

	private final UserIdentifier userIdentifier;

	public GetLoggedInUserResultEvent(UserIdentifier userIdentifier) {
		this.userIdentifier = userIdentifier;
	}

	public UserIdentifier getUserIdentifier() {
		return userIdentifier;
	}
}
