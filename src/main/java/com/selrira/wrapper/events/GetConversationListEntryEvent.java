/*
 * Carries just the id of the conversation to look up, fixed at construction; nothing checks it for
 * null or emptiness.
 */
package com.selrira.wrapper.events;

/**
 * Asks for one conversation.
 */
public class GetConversationListEntryEvent extends EventFrameworkEvent {

	private final String conversationId;

	public GetConversationListEntryEvent(String conversationId) {
		this.conversationId = conversationId;
	}

	public String getConversationId() {
		return conversationId;
	}
}
