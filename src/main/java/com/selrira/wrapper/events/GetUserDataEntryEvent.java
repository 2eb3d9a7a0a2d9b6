/*
 * Names the user data entry to read by user identifier and key, plus an Encryption value; all
 * three are set once in the constructor and returned unchecked.
 */
package com.selrira.wrapper.events;

/**
 * Reads a data entry of a user.
 */
public class GetUserDataEntryEvent extends EventFrameworkEvent {

	private final Encryption encryption;
	private final UserIdentifier userIdentifier;
	private final String key;

	public GetUserDataEntryEvent(Encryption encryption, UserIdentifier userIdentifier, String key) {
		this.encryption = encryption;
		this.userIdentifier = userIdentifier;
		this.key = key;
	}

	public Encryption getEncryption() {
		return encryption;
	}

	public UserIdentifier getUserIdentifier() {
		return userIdentifier;
	}

	public String getKey() {
		return key;
	}
}
