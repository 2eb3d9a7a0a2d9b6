/*
 * Pairs a signature with the bytes it covers; the constructor takes the signature first, and both
 * getters return the stored arrays without copying them.
 */
package com.selrira.wrapper.events;

/**
 * The signature and the data signed.
 */
public class SignDataResultEvent extends EventFrameworkEvent {

	private final byte[] signature;
	private final byte[] signedData;

	public SignDataResultEvent(byte[] signature, byte[] signedData) {
		this.signature = signature;
		this.signedData = signedData;
	}

	public byte[] getSignature() {
		return signature;
	}

	public byte[] getSignedData() {
		return signedData;
	}
}
