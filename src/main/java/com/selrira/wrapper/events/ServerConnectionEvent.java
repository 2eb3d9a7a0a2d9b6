/*
 * Reports a changed server connection as one ConnectionState, fixed at construction;
 * getConnectionState hands it back unchecked.
 */
package com.selrira.wrapper.events;

/**
 * The connection to the server changed.
 */
public class ServerConnectionEvent extends EventFrameworkEvent {

	private final ConnectionState connectionState;

	public ServerConnectionEvent(ConnectionState connectionState) {
		this.connectionState = connectionState;
	}

	public ConnectionState getConnectionState() {
		return connectionState;
	}
}
