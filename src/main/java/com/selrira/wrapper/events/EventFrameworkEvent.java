package com.selrira.wrapper.events;

import com.selrira.wrapper.Future;

/**
 * Base of every event exchanged with the master controller. Each event carries the {@link Future} of its result.
 */
public abstract class EventFrameworkEvent {

	private final Future future = new Future();

	public EventFrameworkEvent() {
	}

	/**
	 * The future that receives this event's result.
	 */
	public Future getFuture() {
		return future;
	}

	/**
	 * Sets the result of this event: completes its future.
	 */
	public void setResult(EventFrameworkEvent result) {
		future.setResult(result);
	}
}
