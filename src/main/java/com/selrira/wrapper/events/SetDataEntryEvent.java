/*
 * Carries one device data entry as a key and value pair; the constructor takes the key first and
 * checks neither string.
 */
package com.selrira.wrapper.events;

/**
 * Stores a data entry of the device.
 */
public class SetDataEntryEvent extends EventFrameworkEvent {

	private final String key;
	private final String value;

	public SetDataEntryEvent(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
