/*
 * Carries the device id and device name as two plain strings; the constructor takes the id first,
 * so swapped arguments compile without warning.
 */
package com.selrira.wrapper.events;

/**
 * Device id and name.
 */
public class GetDeviceInformationResultEvent extends EventFrameworkEvent {

	private final String deviceId;
	private final String deviceName;

	public GetDeviceInformationResultEvent(String deviceId, String deviceName) {
		this.deviceId = deviceId;
		this.deviceName = deviceName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}
}
