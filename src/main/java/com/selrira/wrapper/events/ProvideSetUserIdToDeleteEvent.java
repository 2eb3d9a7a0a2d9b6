/*
 * Carries only the UserIdentifier of the user to delete, set once by the constructor and returned
 * as given.
 */
package com.selrira.wrapper.events;

/**
 * The user to delete.
 */
public class ProvideSetUserIdToDeleteEvent extends EventFrameworkEvent {

	private final UserIdentifier userIdentifier;

	public ProvideSetUserIdToDeleteEvent(UserIdentifier userIdentifier) {
		this.userIdentifier = userIdentifier;
	}

	public UserIdentifier getUserIdentifier() {
		return userIdentifier;
	}
}
