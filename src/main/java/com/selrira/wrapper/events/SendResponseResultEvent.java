package com.selrira.wrapper.events;

/**
 * The server id of the sent response.
 */
public class SendResponseResultEvent extends EventFrameworkEvent {

	private final String responseId;

	public SendResponseResultEvent(String responseId) {
		this.responseId = responseId;
	}

	public String getResponseId() {
		return responseId;
	}
}
