package com.selrira.wrapper.events;

/**
 * Asks for information about the SDK, the servers and the logged-in user.
 */
public class GetInformationEvent extends EventFrameworkEvent {
}
