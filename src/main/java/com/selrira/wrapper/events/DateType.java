package com.selrira.wrapper.events;

/**
 * Direction of a message page relative to a given message: older or newer messages.
 */
public enum DateType {
	OLDER,
	NEWER
}
