package com.selrira.wrapper.events;

/**
 * Asks whether the chat is initialised; answered with {@link ChatInitialisedEvent}.
 */
public class IsChatInitialisedEvent extends EventFrameworkEvent {
}
