/*
 * Carries only the id of the response to mark, as a string set once.
 */
package com.selrira.wrapper.events;

/**
 * Marks a response as read.
 */
public class ResponseReadEvent extends EventFrameworkEvent {

	private final String responseId;

	public ResponseReadEvent(String responseId) {
		this.responseId = responseId;
	}

	public String getResponseId() {
		return responseId;
	}
}
