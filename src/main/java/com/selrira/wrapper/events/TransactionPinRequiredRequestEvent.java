package com.selrira.wrapper.events;

/**
 * A transaction needs the PIN, with the seconds left to answer.
 */
public class TransactionPinRequiredRequestEvent extends EventFrameworkEvent {

	private final int timerInformation;

	public TransactionPinRequiredRequestEvent(int timerInformation) {
		this.timerInformation = timerInformation;
	}

	public int getTimerInformation() {
		return timerInformation;
	}
}
