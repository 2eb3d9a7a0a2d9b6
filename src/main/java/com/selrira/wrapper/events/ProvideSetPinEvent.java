/*
 * Carries the new PIN and a confirmed flag; the reactivation and add-user variants hold the same
 * two fields under other class names.
 */
package com.selrira.wrapper.events;

/**
 * The new PIN of an activation.
 */
public class ProvideSetPinEvent extends EventFrameworkEvent {

	private final String pin;
	private final boolean confirmed;

	public ProvideSetPinEvent(String pin, boolean confirmed) {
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
