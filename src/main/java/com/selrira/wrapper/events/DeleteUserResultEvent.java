package com.selrira.wrapper.events;

/**
 * Result of deleting a user from the device.
 */
public class DeleteUserResultEvent extends AbstractStatusEvent {

	public DeleteUserResultEvent(StatusType status) {
		super(status);
	}
}
