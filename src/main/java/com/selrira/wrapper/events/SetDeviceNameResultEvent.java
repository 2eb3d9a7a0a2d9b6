package com.selrira.wrapper.events;

/**
 * Result of setting the device name.
 */
public class SetDeviceNameResultEvent extends AbstractStatusEvent {

	public SetDeviceNameResultEvent(StatusType status) {
		super(status);
	}
}
