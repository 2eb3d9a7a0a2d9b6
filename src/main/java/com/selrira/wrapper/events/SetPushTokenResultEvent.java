package com.selrira.wrapper.events;

/**
 * Result of uploading the push token.
 */
public class SetPushTokenResultEvent extends AbstractStatusEvent {

	public SetPushTokenResultEvent(StatusType status) {
		super(status);
	}
}
