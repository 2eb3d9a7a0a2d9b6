/*
 * Holds the returned Message objects as one list, as passed in; the list is neither copied nor
 * sorted here.
 */
package com.selrira.wrapper.events;

import java.util.List;

/**
 * Messages of a conversation.
 */
public class GetConversationResultEvent extends EventFrameworkEvent {

	private final List<Message> messages;

	public GetConversationResultEvent(List<Message> messages) {
		this.messages = messages;
	}

	public List<Message> getMessages() {
		return messages;
	}
}
