package com.selrira.wrapper.events;

/**
 * The confirmation has been handled.
 */
public class DisplayConfirmationResultEvent extends EventFrameworkEvent {
}
