/*
 * Holds the PIN and confirmed flag for reactivation; the fields match the other two set-PIN
 * events, only the class differs.
 */
package com.selrira.wrapper.events;

/**
 * The new PIN of a reactivation.
 */
public class ProvideSetPinForReactivationEvent extends EventFrameworkEvent {

	private final String pin;
	private final boolean confirmed;

	public ProvideSetPinForReactivationEvent(String pin, boolean confirmed) {
		this.pin = pin;
		this.confirmed = confirmed;
	}

	public String getPin() {
		return pin;
	}

	public boolean isConfirmed() {
		return confirmed;
	}
}
