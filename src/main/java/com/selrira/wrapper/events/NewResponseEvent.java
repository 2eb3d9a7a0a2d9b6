/*
 * Wraps one whole Response object, passed through by reference without copying or checks.
 */
package com.selrira.wrapper.events;

/**
 * A response arrived.
 */
public class NewResponseEvent extends EventFrameworkEvent {

	private final Response response;

	public NewResponseEvent(Response response) {
		this.response = response;
	}

	public Response getResponse() {
		return response;
	}
}
