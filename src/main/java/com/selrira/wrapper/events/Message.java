/*
 * Value object for one chat message: eleven final fields set by a single constructor and read
 * through plain getters, with content, timestamp and extraData kept as unparsed strings.
 */
package com.selrira.wrapper.events;

import java.io.Serializable;
import java.util.List;

/**
 * A chat message: ids, content (JSON), sender, ISO timestamp, box, delivery state, the responses to it and, in a service
 * conversation, its thread.
 */
public class Message implements Serializable {

	private final String conversationId;
	private final String messageId;
	private final String messageJson;
	private final String fromEcoId;
	private final String fromUserId;
	private final String timestamp;
	private final BoxInfo boxInfo;
	private final MessageStatus messageStatus;
	/**
	 * Stored by reference, so the list of Response objects can still change through whoever built
	 * it; serializing a Message needs each element to be serializable, which Response is.
	 */
	private final List<Response> responses;
	private final String threadId;
	private final String extraData;

	/**
	 * Eight of the eleven parameters are Strings, so argument order is unchecked: conversation id,
	 * message id, JSON, sender eco and user ids, timestamp, then box info, status, responses,
	 * thread id and extraData.
	 */
	public Message(String conversationId, String messageId, String messageJson, String fromEcoId, String fromUserId, String timestamp,
			BoxInfo boxInfo, MessageStatus messageStatus, List<Response> responses, String threadId, String extraData) {
		this.conversationId = conversationId;
		this.messageId = messageId;
		this.messageJson = messageJson;
		this.fromEcoId = fromEcoId;
		this.fromUserId = fromUserId;
		this.timestamp = timestamp;
		this.boxInfo = boxInfo;
		this.messageStatus = messageStatus;
		this.responses = responses;
		this.threadId = threadId;
		this.extraData = extraData;
	}

	public String getConversationId() {
		return conversationId;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getMessageJson() {
		return messageJson;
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

	public BoxInfo getBoxInfo() {
		return boxInfo;
	}

	public MessageStatus getMessageStatus() {
		return messageStatus;
	}

	public List<Response> getResponses() {
		return responses;
	}

	public String getThreadId() {
		return threadId;
	}

	public String getExtraData() {
		return extraData;
	}
}
