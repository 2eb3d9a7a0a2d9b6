/*
 * Carries only the id of the message to mark, as a string set once.
 */
package com.selrira.wrapper.events;

/**
 * Marks a message as read.
 */
public class MessageReadEvent extends EventFrameworkEvent {

	private final String messageId;

	public MessageReadEvent(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageId() {
		return messageId;
	}
}
