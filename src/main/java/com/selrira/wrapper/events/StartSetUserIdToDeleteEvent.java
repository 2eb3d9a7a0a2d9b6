package com.selrira.wrapper.events;

/**
 * Deleting a user needs the user's identifier.
 */
public class StartSetUserIdToDeleteEvent extends EventFrameworkEvent {
}
