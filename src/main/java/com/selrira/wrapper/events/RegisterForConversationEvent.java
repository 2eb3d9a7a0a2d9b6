package com.selrira.wrapper.events;

/**
 * The conversation now open; its live updates are wanted.
 */
public class RegisterForConversationEvent extends EventFrameworkEvent {

	private final String conversationId;

	public RegisterForConversationEvent(String conversationId) {
		this.conversationId = conversationId;
	}

	public String getConversationId() {
		return conversationId;
	}
}
