package com.selrira.wrapper.events;

/**
 * The activation needs the new PIN.
 */
public class StartActivationSetPinEvent extends EventFrameworkEvent {
}
