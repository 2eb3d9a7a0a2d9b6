package com.selrira.wrapper.events;

/**
 * Asks to sign data with the user's key.
 */
public class SignDataEvent extends EventFrameworkEvent {

	private final byte[] data;

	public SignDataEvent(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
