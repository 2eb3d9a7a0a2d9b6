package com.selrira.wrapper.events;

/**
 * Result of a transaction PIN; retryCounter is the number of tries left.
 */
public class ProvidePinResultEvent extends AbstractStatusEvent {

	private final int retryCounter;

	public ProvidePinResultEvent(StatusType status, int retryCounter) {
		super(status);
		this.retryCounter = retryCounter;
	}

	public int getRetryCounter() {
		return retryCounter;
	}
}
