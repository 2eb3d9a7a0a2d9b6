package com.selrira.wrapper.events;

/**
 * End of a transaction confirmation, with its status.
 */
public class TransactionEndEvent extends AbstractStatusEvent {

	public TransactionEndEvent(StatusType status) {
		super(status);
	}
}
