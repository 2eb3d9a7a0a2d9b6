package com.selrira.wrapper.events;

/**
 * Adding a user needs the new PIN.
 */
public class StartAddUserSetPinEvent extends EventFrameworkEvent {
}
