/*
 * Wraps one whole Message object, passed through by reference without copying or checks.
 */
package com.selrira.wrapper.events;

/**
 * A message arrived.
 */
public class NewMessageEvent extends EventFrameworkEvent {

	private final Message messageData;

	public NewMessageEvent(Message messageData) {
		this.messageData = messageData;
	}

	public Message getMessageData() {
		return messageData;
	}
}
