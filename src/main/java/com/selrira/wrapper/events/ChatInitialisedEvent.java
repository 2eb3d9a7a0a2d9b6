package com.selrira.wrapper.events;

/**
 * The chat (SCP) is initialised and usable.
 */
public class ChatInitialisedEvent extends EventFrameworkEvent {
}
