package com.selrira.wrapper.events;

/**
 * The device's connection state changed.
 */
public class DeviceConnectionEvent extends EventFrameworkEvent {
}
