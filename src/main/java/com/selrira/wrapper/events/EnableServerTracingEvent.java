package com.selrira.wrapper.events;

/**
 * Switches server tracing on.
 */
public class EnableServerTracingEvent extends EventFrameworkEvent {
}
