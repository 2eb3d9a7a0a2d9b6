package com.selrira.wrapper.events;

/**
 * Result of an activation with user id, activation code and PIN.
 */
public class ActivationResultEvent extends AbstractStatusEvent {

	public ActivationResultEvent(StatusType status) {
		super(status);
	}
}
