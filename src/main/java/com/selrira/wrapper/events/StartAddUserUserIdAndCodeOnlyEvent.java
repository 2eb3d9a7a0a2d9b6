package com.selrira.wrapper.events;

/**
 * Starts adding a user: user id and activation code are needed.
 */
public class StartAddUserUserIdAndCodeOnlyEvent extends EventFrameworkEvent {
}
