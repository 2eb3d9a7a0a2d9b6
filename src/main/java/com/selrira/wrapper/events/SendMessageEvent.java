/*
 * Carries one Message to send; the constructor stores it and getMessage returns that same
 * reference.
 */
package com.selrira.wrapper.events;

/**
 * Sends a message.
 */
public class SendMessageEvent extends EventFrameworkEvent {

	private final Message message;

	public SendMessageEvent(Message message) {
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}
}
