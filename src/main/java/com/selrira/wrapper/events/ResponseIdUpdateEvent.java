/*
 * Like MessageIdUpdateEvent, maps a response's old id (fromId) to its new one (toId), plus the id
 * of the message the response belongs to.
 */
package com.selrira.wrapper.events;

/**
 * A response got its server id.
 */
public class ResponseIdUpdateEvent extends EventFrameworkEvent {

	private final String messageId;
	private final String fromId;
	private final String toId;

	public ResponseIdUpdateEvent(String messageId, String fromId, String toId) {
		this.messageId = messageId;
		this.fromId = fromId;
		this.toId = toId;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getFromId() {
		return fromId;
	}

	public String getToId() {
		return toId;
	}
}
