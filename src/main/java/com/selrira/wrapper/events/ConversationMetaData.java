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

	public ConversationMetaData(String conversationId, String ecoId, String id, ConversationType type, Message lastMessage) {
		this.conversationId = conversationId;
		this.ecoId = ecoId;
		this.id = id;
		this.type = type;
		this.lastMessage = lastMessage;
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
}
