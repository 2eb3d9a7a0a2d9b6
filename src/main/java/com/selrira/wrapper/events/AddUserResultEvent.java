package com.selrira.wrapper.events;

/**
 * Result of adding another user to the device.
 */
public class AddUserResultEvent extends AbstractStatusEvent {

	public AddUserResultEvent(StatusType status) {
		super(status);
	}
}
