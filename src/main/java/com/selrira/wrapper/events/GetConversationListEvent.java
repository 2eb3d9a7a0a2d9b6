package com.selrira.wrapper.events;

/**
 * Asks for the conversations.
 */
public class GetConversationListEvent extends EventFrameworkEvent {
}
