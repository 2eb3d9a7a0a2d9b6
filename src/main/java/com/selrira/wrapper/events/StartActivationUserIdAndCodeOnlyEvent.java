package com.selrira.wrapper.events;

/**
 * Starts the activation: user id and activation code are needed.
 */
public class StartActivationUserIdAndCodeOnlyEvent extends EventFrameworkEvent {
}
