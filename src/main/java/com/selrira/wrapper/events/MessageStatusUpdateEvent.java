/*
 * Pairs a message id with its new MessageStatus, one of NOT_SENT, SENT, RECEIVED or READ; both
 * values are fixed once the event is built.
 */
package com.selrira.wrapper.events;

/**
 * The delivery state of a message changed.
 */
public class MessageStatusUpdateEvent extends EventFrameworkEvent {

	private final String messageId;
	private final MessageStatus currentStatus;

	public MessageStatusUpdateEvent(String messageId, MessageStatus currentStatus) {
		this.messageId = messageId;
		this.currentStatus = currentStatus;
	}

	public String getMessageId() {
		return messageId;
	}

	public MessageStatus getCurrentStatus() {
		return currentStatus;
	}
}
