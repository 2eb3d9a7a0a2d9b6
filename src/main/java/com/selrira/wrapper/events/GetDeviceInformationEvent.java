package com.selrira.wrapper.events;

/**
 * Asks for the device information of a user.
 */
public class GetDeviceInformationEvent extends EventFrameworkEvent {

	private final UserIdentifier userIdentifier;

	public GetDeviceInformationEvent(UserIdentifier userIdentifier) {
		this.userIdentifier = userIdentifier;
	}

	public UserIdentifier getUserIdentifier() {
		return userIdentifier;
	}
}
