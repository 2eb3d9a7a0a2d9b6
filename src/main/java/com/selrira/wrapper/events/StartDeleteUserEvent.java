package com.selrira.wrapper.events;

/**
 * Asks to delete a user.
 */
public class StartDeleteUserEvent extends EventFrameworkEvent {
}
