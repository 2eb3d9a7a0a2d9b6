package com.selrira.wrapper.events;

/**
 * Reads a data entry of the device.
 */
public class GetDataEntryEvent extends EventFrameworkEvent {

	private final String key;

	public GetDataEntryEvent(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
