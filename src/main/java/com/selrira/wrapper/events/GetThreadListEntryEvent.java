/*
 * Identifies one thread by two strings, the conversation id and the thread id, in that constructor
 * order; neither is checked for null or emptiness.
 */
package com.selrira.wrapper.events;

/**
 * Asks for one service thread.
 */
public class GetThreadListEntryEvent extends EventFrameworkEvent {

	private final String conversationId;
	private final String threadId;

	public GetThreadListEntryEvent(String conversationId, String threadId) {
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
