package com.selrira.wrapper.events;

/**
 * Answer to a {@link RequestTokenEvent}: the token for the requested audience.
 */
public class RequestTokenResultEvent extends AbstractStatusEvent {

	private final String token;

	public RequestTokenResultEvent(StatusType status, String token) {
		super(status);
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
