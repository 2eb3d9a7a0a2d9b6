package com.selrira.wrapper.events;

/**
 * Asks to change the PIN.
 */
public class StartChangePinEvent extends EventFrameworkEvent {
}
