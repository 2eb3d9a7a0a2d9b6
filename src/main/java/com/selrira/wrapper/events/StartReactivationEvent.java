package com.selrira.wrapper.events;

/**
 * Asks to reactivate a user (forgotten PIN).
 */
public class StartReactivationEvent extends EventFrameworkEvent {
}
