package com.selrira.wrapper.events;

/**
 * Whether a stored data entry is encrypted.
 */
public enum Encryption {
	ENCRYPTED,
	UNENCRYPTED
}
