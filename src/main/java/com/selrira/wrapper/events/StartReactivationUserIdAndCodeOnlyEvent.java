package com.selrira.wrapper.events;

/**
 * Starts the reactivation: user id and activation code are needed.
 */
public class StartReactivationUserIdAndCodeOnlyEvent extends EventFrameworkEvent {
}
