package com.selrira.wrapper.events;

/**
 * Asks for the messages of a service thread.
 */
public class GetMessagesForThreadEvent extends EventFrameworkEvent {

	private final String threadId;

	public GetMessagesForThreadEvent(String threadId) {
		this.threadId = threadId;
	}

	public String getThreadId() {
		return threadId;
	}
}
