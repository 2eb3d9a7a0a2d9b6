/*
 * Immutable event carrying a transaction description and an int timer value, both stored as given;
 * the timer is not checked, so zero or negative values reach getTimerValue unchanged.
 */
package com.selrira.wrapper.events;

/**
 * A transaction to confirm, with the seconds left to answer.
 */
public class DisplayConfirmationRequestEvent extends EventFrameworkEvent {

	private final String transactionInformation;
	private final int timerValue;

	public DisplayConfirmationRequestEvent(String transactionInformation, int timerValue) {
		this.transactionInformation = transactionInformation;
		this.timerValue = timerValue;
	}

	public String getTransactionInformation() {
		return transactionInformation;
	}

	public int getTimerValue() {
		return timerValue;
	}
}
