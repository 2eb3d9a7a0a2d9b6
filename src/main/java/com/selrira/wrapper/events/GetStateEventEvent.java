package com.selrira.wrapper.events;

/**
 * Asks the master controller for the event of its current state (StartLoginEvent, StartActivationUserIdAndCodeOnlyEvent, ...).
 */
public class GetStateEventEvent extends EventFrameworkEvent {
}
