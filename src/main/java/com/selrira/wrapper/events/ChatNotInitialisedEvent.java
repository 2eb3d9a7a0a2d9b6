package com.selrira.wrapper.events;

/**
 * The chat (SCP) is not initialised.
 */
public class ChatNotInitialisedEvent extends EventFrameworkEvent {
}
