package com.selrira.wrapper.events;

import java.util.List;

/**
 * Starts the login with the users activated on the device.
 */
public class StartLoginEvent extends EventFrameworkEvent {

	private final List<UserIdentifier> userIdentifierList;

	public StartLoginEvent(List<UserIdentifier> userIdentifierList) {
		this.userIdentifierList = userIdentifierList;
	}

	public List<UserIdentifier> getUserIdentifierList() {
		return userIdentifierList;
	}
}
