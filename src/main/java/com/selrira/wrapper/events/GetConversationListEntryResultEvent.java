/*
 * Holds the ConversationMetaData of a single conversation, set once in the constructor and
 * returned unchanged; a null value passes through without a check.
 */
package com.selrira.wrapper.events;

/**
 * One conversation.
 */
public class GetConversationListEntryResultEvent extends EventFrameworkEvent {

	private final ConversationMetaData conversationMetaData;

	public GetConversationListEntryResultEvent(ConversationMetaData conversationMetaData) {
		this.conversationMetaData = conversationMetaData;
	}

	public ConversationMetaData getConversationMetaData() {
		return conversationMetaData;
	}
}
