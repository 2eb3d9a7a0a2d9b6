package com.selrira.wrapper.events;

/**
 * Kind of a conversation.
 */
public enum ConversationType {
	CHAT
}
