package com.selrira.wrapper.events;

/**
 * State of the connection to the server.
 */
public enum ConnectionState {
	RESTART_ON_NOT_REACHABLE
}
