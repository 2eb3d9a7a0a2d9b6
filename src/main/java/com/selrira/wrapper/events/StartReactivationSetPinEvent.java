package com.selrira.wrapper.events;

/**
 * The reactivation needs the new PIN.
 */
public class StartReactivationSetPinEvent extends EventFrameworkEvent {
}
