package com.selrira.wrapper.events;

/**
 * A message of the master controller to show.
 */
public class DisplayMessageEvent extends EventFrameworkEvent {
}
