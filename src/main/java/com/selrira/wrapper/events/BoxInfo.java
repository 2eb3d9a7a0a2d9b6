package com.selrira.wrapper.events;

/**
 * Whether a message is in the inbox (received) or the outbox (sent).
 */
public enum BoxInfo {
	INBOX,
	OUTBOX
}
