package com.selrira.wrapper.events;

/**
 * The user cancelled the current step.
 */
public class CancelEvent extends EventFrameworkEvent {
}
