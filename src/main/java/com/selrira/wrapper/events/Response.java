/*
 * Value object for one response with nine final String fields set by a single constructor;
 * content, timestamp and extraData stay unparsed, and nothing is validated or copied.
 */
package com.selrira.wrapper.events;

import java.io.Serializable;

/**
 * A response to a message (a choice, a text entry, a signature ...): ids, content (JSON), sender, ISO timestamp and, in
 * a service conversation, its thread.
 */
public class Response implements Serializable {

	private final String conversationId;
	private final String messageIdOfRequest;
	private final String responseId;
	private final String responseJson;
	private final String fromEcoId;
	private final String fromUserId;
	/**
	 * Kept as text; no parsing or ordering by time happens in this class.
	 */
	private final String timestamp;
	private final String threadId;
	private final String extraData;

	/**
	 * All nine parameters are Strings, so the compiler cannot catch a swapped pair: conversation
	 * id, request message id, response id, JSON, sender eco and user ids, timestamp, thread id,
	 * extraData.
	 */
	public Response(String conversationId, String messageIdOfRequest, String responseId, String responseJson, String fromEcoId,
			String fromUserId, String timestamp, String threadId, String extraData) {
		this.conversationId = conversationId;
		this.messageIdOfRequest = messageIdOfRequest;
		this.responseId = responseId;
		this.responseJson = responseJson;
		this.fromEcoId = fromEcoId;
		this.fromUserId = fromUserId;
		this.timestamp = timestamp;
		this.threadId = threadId;
		this.extraData = extraData;
	}

	public String getConversationId() {
		return conversationId;
	}

	public String getMessageIdOfRequest() {
		return messageIdOfRequest;
	}

	public String getResponseId() {
		return responseId;
	}

	public String getResponseJson() {
		return responseJson;
	}

	public String getFromEcoId() {
		return fromEcoId;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getThreadId() {
		return threadId;
	}

	public String getExtraData() {
		return extraData;
	}
}
