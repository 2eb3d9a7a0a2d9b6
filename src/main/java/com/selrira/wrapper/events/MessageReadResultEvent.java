package com.selrira.wrapper.events;

/**
 * A message has been marked as read.
 */
public class MessageReadResultEvent extends EventFrameworkEvent {
}
