/*
 * Immutable event holding a conversation id and a thread id, both stored unchecked by the
 * constructor and returned unchanged by the getters.
 */
package com.selrira.wrapper.events;

/**
 * A conversation (or service thread) changed.
 */
public class ConversationMetaDataUpdateEvent extends EventFrameworkEvent {

	private final String conversationId;
	private final String threadId;

	public ConversationMetaDataUpdateEvent(String conversationId, String threadId) {
		this.conversationId = conversationId;
		this.threadId = threadId;
	}

	public String getConversationId() {
		return conversationId;
	}

	public String getThreadId() {
		return threadId;
	}
}
