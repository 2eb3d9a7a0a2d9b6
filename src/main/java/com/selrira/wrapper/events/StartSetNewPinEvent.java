package com.selrira.wrapper.events;

/**
 * The PIN change needs the current and the new PIN.
 */
public class StartSetNewPinEvent extends EventFrameworkEvent {
}
