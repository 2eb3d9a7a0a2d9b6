package com.selrira.wrapper.events;

/**
 * Outcome of an app update.
 */
public enum UpdateStatus {
	OK
}
