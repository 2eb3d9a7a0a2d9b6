package com.selrira.wrapper.events;

/**
 * The master controller is busy; events sent meanwhile wait.
 */
public class BusyEvent extends EventFrameworkEvent {
}
