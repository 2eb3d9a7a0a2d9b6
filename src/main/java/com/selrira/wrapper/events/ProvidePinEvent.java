package com.selrira.wrapper.events;

/**
 * The user's answer to a transaction PIN request: OK with the PIN, or CANCEL.
 */
public class ProvidePinEvent extends EventFrameworkEvent {

	private final ConfirmationType confirmationType;
	private final String pin;

	public ProvidePinEvent(ConfirmationType confirmationType, String pin) {
		this.confirmationType = confirmationType;
		this.pin = pin;
	}

	public ConfirmationType getConfirmationType() {
		return confirmationType;
	}

	public String getPin() {
		return pin;
	}
}
