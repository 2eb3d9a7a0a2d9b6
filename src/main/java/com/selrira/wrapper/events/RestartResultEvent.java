package com.selrira.wrapper.events;

/**
 * The master controller has restarted.
 */
public class RestartResultEvent extends EventFrameworkEvent {
}
