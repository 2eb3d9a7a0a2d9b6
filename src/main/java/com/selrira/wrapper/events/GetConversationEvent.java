package com.selrira.wrapper.events;

/**
 * Asks for a page of messages of a conversation: messageCount messages older or newer than messageId.
 */
public class GetConversationEvent extends EventFrameworkEvent {

	private final String conversationId;
	private final int messageCount;
	private final String messageId;
	private final DateType dateType;

	public GetConversationEvent(String conversationId, int messageCount, String messageId, DateType dateType) {
		this.conversationId = conversationId;
		this.messageCount = messageCount;
		this.messageId = messageId;
		this.dateType = dateType;
	}

	public String getConversationId() {
		return conversationId;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public String getMessageId() {
		return messageId;
	}

	public DateType getDateType() {
		return dateType;
	}
}
