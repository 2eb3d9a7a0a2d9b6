package com.selrira.wrapper.events;

/**
 * A thread of a service conversation: the conversation's data, the thread's id and its number of unread messages.
 */
public class ThreadMetaData extends ConversationMetaData {

	private final String threadId;
	private final int unreadMessages;

	public ThreadMetaData(String conversationId, String ecoId, String id, ConversationType type, Message lastMessage, String threadId,
			int unreadMessages) {
		super(conversationId, ecoId, id, type, lastMessage);
		this.threadId = threadId;
		this.unreadMessages = unreadMessages;
	}

	public String getThreadId() {
		return threadId;
	}

	public int getUnreadMessages() {
		return unreadMessages;
	}
}
