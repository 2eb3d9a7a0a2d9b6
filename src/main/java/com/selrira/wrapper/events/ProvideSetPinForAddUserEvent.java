/*
 * Holds the PIN and confirmed flag for the add-user flow, identical in shape to the activation and
 * reactivation PIN events.
 */
package com.selrira.wrapper.events;

/**
 * The new PIN of an added user.
 */
public class ProvideSetPinForAddUserEvent extends EventFrameworkEvent {

	private final String pin;
	private final boolean confirmed;

	public ProvideSetPinForAddUserEvent(String pin, boolean confirmed) {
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
