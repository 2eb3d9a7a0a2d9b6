package com.selrira.wrapper.events;

/**
 * The user's answer to a transaction confirmation: OK with a message, or CANCEL.
 */
public class DisplayConfirmationEvent extends EventFrameworkEvent {

	private final ConfirmationType confirmationType;
	private final String message;

	public DisplayConfirmationEvent(ConfirmationType confirmationType, String message) {
		this.confirmationType = confirmationType;
		this.message = message;
	}

	public ConfirmationType getConfirmationType() {
		return confirmationType;
	}

	public String getMessage() {
		return message;
	}
}
