/*
 * Carries the conversations as one list of ConversationMetaData, stored by reference without
 * copying, so its order and contents are whatever the creator supplied.
 */
package com.selrira.wrapper.events;

import java.util.List;

/**
 * The conversations.
 */
public class GetConversationListResultEvent extends EventFrameworkEvent {

	private final List<ConversationMetaData> conversations;

	public GetConversationListResultEvent(List<ConversationMetaData> conversations) {
		this.conversations = conversations;
	}

	public List<ConversationMetaData> getConversations() {
		return conversations;
	}
}
