/*
 * Carries media bytes and a raw List of readers; both are stored as given, so the list's element
 * type is unchecked at compile time.
 */
package com.selrira.wrapper.events;

import java.util.List;

/**
 * Uploads media, readable by the given users.
 */
public class UploadMediaEvent extends EventFrameworkEvent {

	private final byte[] data;
	private final List permissionTo;

	public UploadMediaEvent(byte[] data, List permissionTo) {
		this.data = data;
		this.permissionTo = permissionTo;
	}

	public byte[] getData() {
		return data;
	}

	public List getPermissionTo() {
		return permissionTo;
	}
}
