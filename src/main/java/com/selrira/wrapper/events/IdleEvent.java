package com.selrira.wrapper.events;

/**
 * The master controller is no longer busy.
 */
public class IdleEvent extends EventFrameworkEvent {
}
