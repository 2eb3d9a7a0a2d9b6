package com.selrira.wrapper.events;

/**
 * A response has been marked as read.
 */
public class ResponseReadResultEvent extends EventFrameworkEvent {
}
