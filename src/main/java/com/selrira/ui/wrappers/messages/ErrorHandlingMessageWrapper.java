/*
 * Builds a locally created error message with a fixed inbox box, NOT_SENT status and placeholder
 * sender values. It is tagged with the ERRORHANDLINGMESSAGEWRAPPER type and holds an integer error
 * id.
 */
package com.selrira.ui.wrappers.messages;

import com.selrira.ui.chat.MessageType;
import com.selrira.wrapper.events.BoxInfo;
import com.selrira.wrapper.events.MessageStatus;

import java.util.Date;

public class ErrorHandlingMessageWrapper extends MessageWrapper {
	private int errorId;

	private String errorDeveloperMessage;

	public ErrorHandlingMessageWrapper(String conversationId, String messageText, int errorId, Date timestamp) {
		// A null timestamp is replaced with the current time.
		super(conversationId, messageText, BoxInfo.INBOX, MessageStatus.NOT_SENT,"1", "fromEcoIdDefault", "FromUserIdDefault", timestamp == null ? new Date() : timestamp, MessageType.ERRORHANDLINGMESSAGEWRAPPER);
		this.errorId = errorId;
	}

	public ErrorHandlingMessageWrapper(String conversationId, String messageId , String messageText, int errorId, Date timestamp) {
		super(conversationId, messageText, BoxInfo.INBOX, MessageStatus.NOT_SENT,"1", "fromEcoIdDefault", "FromUserIdDefault", timestamp == null ? new Date() : timestamp, MessageType.ERRORHANDLINGMESSAGEWRAPPER);
		this.errorId = errorId;
		// This overload also assigns a caller-supplied message id once the parent constructor has
		// run.
		this.setMessageId(messageId);
	}


	public int getErrorId() {
		return errorId;
	}
}
