package com.selrira.wrapper.events;

/**
 * Asks to start the app update.
 */
public class UpdateEvent extends EventFrameworkEvent {
}
