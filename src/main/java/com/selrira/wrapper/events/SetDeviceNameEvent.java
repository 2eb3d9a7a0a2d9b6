/*
 * Carries the device name to set, stored once by the constructor and returned unchanged by
 * getDeviceName.
 */
package com.selrira.wrapper.events;

/**
 * Sets the device name.
 */
public class SetDeviceNameEvent extends EventFrameworkEvent {

	private final String deviceName;

	public SetDeviceNameEvent(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceName() {
		return deviceName;
	}
}
