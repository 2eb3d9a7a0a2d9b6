package com.selrira.wrapper.events;

/**
 * Asks to add another user.
 */
public class StartAddUserEvent extends EventFrameworkEvent {
}
