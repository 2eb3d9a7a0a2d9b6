package com.selrira.wrapper.events;

/**
 * Asks for the service threads.
 */
public class GetThreadListEvent extends EventFrameworkEvent {
}
