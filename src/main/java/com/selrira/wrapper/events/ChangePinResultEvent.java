package com.selrira.wrapper.events;

/**
 * Result of a PIN change; retryCounter is the number of tries left.
 */
public class ChangePinResultEvent extends AbstractStatusEvent {

	private final int retryCounter;

	public ChangePinResultEvent(StatusType status, int retryCounter) {
		super(status);
		this.retryCounter = retryCounter;
	}

	public int getRetryCounter() {
		return retryCounter;
	}
}
