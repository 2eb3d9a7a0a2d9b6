package com.selrira.wrapper.events;

/**
 * Delivery state of a chat message.
 */
public enum MessageStatus {
	NOT_SENT,
	SENT,
	RECEIVED,
	READ
}
