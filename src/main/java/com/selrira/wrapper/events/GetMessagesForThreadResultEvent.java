/*
 * Carries the messages of one service thread as a single list, stored and returned as the same
 * reference.
 */
package com.selrira.wrapper.events;

import java.util.List;

/**
 * Messages of a service thread.
 */
public class GetMessagesForThreadResultEvent extends EventFrameworkEvent {

	private final List<Message> messages;

	public GetMessagesForThreadResultEvent(List<Message> messages) {
		this.messages = messages;
	}

	public List<Message> getMessages() {
		return messages;
	}
}
