/*
 * Chat message tied to a process, built from a Message or from routing fields with the
 * PROCESS_CHAT_MESSAGE type. It adds no parsing of its own and is the parent of
 * ErrorMessageWrapper.
 */
package com.selrira.ui.wrappers.messages;

import com.selrira.ui.chat.MessageType;
import com.selrira.wrapper.events.BoxInfo;
import com.selrira.wrapper.events.Message;
import com.selrira.wrapper.events.MessageStatus;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessChatMessageWrapper extends ChatMessageWrapper
{

	public ProcessChatMessageWrapper(Message message) throws JSONException
	{
		super(message);
	}

	public ProcessChatMessageWrapper(String replyTo, String messageId, String threadId, BoxInfo boxInfo, MessageStatus status, String fromEcoId, String fromUserId, String toUserId, Date timestamp)
	{
		super(replyTo, messageId, threadId, boxInfo, status, fromEcoId, fromUserId, toUserId, timestamp, MessageType.PROCESS_CHAT_MESSAGE);
	}

	@Override
	public boolean parseMessageJson(JSONObject jsonObject) throws JSONException
	{
		// Pure delegation; subclasses such as ErrorMessageWrapper call this after reading their
		// own fields.
		return super.parseMessageJson(jsonObject);
	}

	/**
	 * Exposes the inherited threadId field directly.
	 */
	public String getThreadId2() {
		return threadId;
	}
}
