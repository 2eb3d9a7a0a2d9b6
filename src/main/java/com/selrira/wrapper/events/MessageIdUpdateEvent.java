/*
 * Maps a message's old id (fromId) to its new one (toId); both are plain strings taken in that
 * order by the constructor.
 */
package com.selrira.wrapper.events;

/**
 * A message got its server id.
 */
public class MessageIdUpdateEvent extends EventFrameworkEvent {

	private final String fromId;
	private final String toId;

	public MessageIdUpdateEvent(String fromId, String toId) {
		this.fromId = fromId;
		this.toId = toId;
	}

	public String getFromId() {
		return fromId;
	}

	public String getToId() {
		return toId;
	}
}
