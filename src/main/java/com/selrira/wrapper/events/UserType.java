package com.selrira.wrapper.events;

/**
 * Whose data an update is about: the own user's or a remote user's.
 */
public enum UserType {
	OWN,
	REMOTE
}
