/*
 * Holds the media bytes; getData returns the same array given to the constructor, not a copy.
 */
package com.selrira.wrapper.events;

/**
 * The downloaded media.
 */
public class GetMediaResultEvent extends EventFrameworkEvent {

	private final byte[] data;

	public GetMediaResultEvent(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
