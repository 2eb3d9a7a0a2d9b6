package com.selrira.wrapper.events;

/**
 * Asks for the logged-in user.
 */
public class GetLoggedInUserEvent extends EventFrameworkEvent {
}
