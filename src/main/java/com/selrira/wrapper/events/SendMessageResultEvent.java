package com.selrira.wrapper.events;

/**
 * The server id of the sent message.
 */
public class SendMessageResultEvent extends EventFrameworkEvent {

	private final String messageId;

	public SendMessageResultEvent(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageId() {
		return messageId;
	}
}
