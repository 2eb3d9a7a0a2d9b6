package com.selrira.wrapper.events;

/**
 * The state of the server event stream changed.
 */
public class SseStreamStatusEvent extends EventFrameworkEvent {
}
