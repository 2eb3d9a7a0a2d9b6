package com.selrira.wrapper.events;

/**
 * Starts a pending transaction confirmation.
 */
public class StartTransactionEvent extends EventFrameworkEvent {
}
