package com.selrira.wrapper.events;

/**
 * Current and new PIN of a PIN change.
 */
public class ProvideSetNewPinEvent extends EventFrameworkEvent {

	private final String pin;
	private final String newPin;

	public ProvideSetNewPinEvent(String pin, String newPin) {
		this.pin = pin;
		this.newPin = newPin;
	}

	public String getPin() {
		return pin;
	}

	public String getNewPin() {
		return newPin;
	}
}
