package com.selrira.wrapper.events;

/**
 * The unread responses.
 */
public class GetUnreadResponsesResultEvent extends EventFrameworkEvent {
}
