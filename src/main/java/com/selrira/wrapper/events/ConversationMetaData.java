package com.selrira.wrapper.events;

import java.io.Serializable;

/**
 * A conversation: its id, the ids of the other party (eco id and id), its type and its last message.
 */
public class ConversationMetaData implements Serializable {

	private final String conversationId;
	private final String ecoId;
	private final String id;
	private final ConversationType type;
	private final Message lastMessage;
	private final int unreadMessages;

	public ConversationMetaData(String conversationId, String ecoId, String id, ConversationType type, Message lastMessage) {
		this(conversationId, ecoId, id, type, lastMessage, 0);
	}

	/** unreadMessages: the number of received messages of the conversation not yet read. */
	public ConversationMetaData(String conversationId, String ecoId, String id, ConversationType type, Message lastMessage, int unreadMessages) {
		this.conversationId = conversationId;
		this.ecoId = ecoId;
		this.id = id;
		this.type = type;
		this.lastMessage = lastMessage;
		this.unreadMessages = unreadMessages;
	}

	public String getConversationId() {
		return conversationId;
	}

	public String getEcoId() {
		return ecoId;
	}

	public String getId() {
		return id;
	}

	public ConversationType getType() {
		return type;
	}

	public Message getLastMessage() {
		return lastMessage;
	}

	public int getUnreadMessages() {
		return unreadMessages;
	}
}
