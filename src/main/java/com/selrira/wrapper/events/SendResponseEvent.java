/*
 * Carries one Response to send, set once in the constructor and returned as is by getResponse.
 */
package com.selrira.wrapper.events;

/**
 * Sends a response.
 */
public class SendResponseEvent extends EventFrameworkEvent {

	private final Response response;

	public SendResponseEvent(Response response) {
		this.response = response;
	}

	public Response getResponse() {
		return response;
	}
}
