/*
 * Carries one user's data entry to store: the target UserIdentifier, an Encryption setting, and a
 * key and value.
 */
package com.selrira.wrapper.events;

/**
 * Stores a data entry of a user.
 */
public class SetUserDataEntryEvent extends EventFrameworkEvent {

	private final Encryption encryption;
	private final UserIdentifier userIdentifier;
	private final String key;
	private final String value;

	/**
	 * Key precedes value; both are Strings, so swapped arguments still compile.
	 */
	public SetUserDataEntryEvent(Encryption encryption, UserIdentifier userIdentifier, String key, String value) {
		this.encryption = encryption;
		this.userIdentifier = userIdentifier;
		this.key = key;
		this.value = value;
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

	public String getValue() {
		return value;
	}
}
