/*
 * Carries the outcome of an update as an UpdateStatus, whose only constant is OK.
 */
package com.selrira.wrapper.events;

/**
 * Result of an app update.
 */
public class UpdateResultEvent extends EventFrameworkEvent {

	private final UpdateStatus updateStatus;

	public UpdateResultEvent(UpdateStatus updateStatus) {
		this.updateStatus = updateStatus;
	}

	public UpdateStatus getUpdateStatus() {
		return updateStatus;
	}
}
