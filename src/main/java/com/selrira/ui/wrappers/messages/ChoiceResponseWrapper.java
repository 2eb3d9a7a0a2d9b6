/*
 * Represents a user's answer to a choice request, either rebuilt from a received Response or
 * created locally from its text and routing fields. Outgoing JSON extends the parent's object with
 * an optional processId and a messageContent holding messageText. parseJson reads the same two
 * fields back. Sending goes from onMessageAction to send, then to sendInterface and sendResponse,
 * and any exception is logged rather than thrown.
 */
package com.selrira.ui.wrappers.messages;

import com.selrira.ui.activity.MessageResponseListener;
import com.selrira.ui.chat.MessageType;
import com.selrira.ui.errorhandling.BuildMessageException;
import com.selrira.ui.events.widgets.JsonHelper;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.wrapper.events.MessageStatus;
import com.selrira.wrapper.events.Response;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceResponseWrapper extends ResponseWrapper {

	private String processId;
	protected String messageText;

	public ChoiceResponseWrapper(Response response) throws JSONException {
		super(response);
	}

	public ChoiceResponseWrapper(String processId, String messageText, String inReplyTo, String threadId,
			String fromEcoId, String fromUserId, Date timeStamp, int propertySequenceNumber) throws InstantiationException {
		super(inReplyTo, threadId, fromEcoId, fromUserId, timeStamp, propertySequenceNumber, MessageType.CHOICE_RESPONSE);
		this.processId = processId;
		// Only the text is checked here; a null processId is accepted and is simply left out of
		// the built JSON.
		if (messageText == null)
			throw new InstantiationException("messageText must not be null");
		this.messageText = messageText;
	}

	public String getMessageText()
	{
		return messageText;
	}

	public void sendInterface(MessageResponseListener responseListener)
	{
		// Catches every exception from sending and only logs it, so callers get no signal that
		// sending failed.
		try
		{
			sendResponse(responseListener);
		} catch (Exception e)
		{
			LoggerExtKt.logError(this,"Could not send message: (" + e.getMessage() + ")", "sendInterface", "ChoiceResponseWrapper");
		}
	}

	public void send(MessageResponseListener responseListener) {
		sendInterface(responseListener);
	}

	@Override
	protected JSONObject buildJsonObject() throws BuildMessageException, NoSuchFieldException, JSONException {
		JSONObject messageJson = super.buildJsonObject();

		// A null or empty processId produces no processId key at all.
		if (processId != null && !processId.isEmpty())
			messageJson.put("processId", processId);

		JSONObject messageContent = new JSONObject();

		// A null text fails the build with NoSuchFieldException instead of writing content without
		// messageText.
		if (messageText == null)
			throw new NoSuchFieldException("Could not build response, message text is null");
		messageContent.put("messageText", messageText);
		messageJson.put("messageContent", messageContent);

		return messageJson;
	}

	@Override
	public void onMessageAction(MessageResponseListener responseListener)
	{
		send(responseListener);
	}

	@Override
	public MessageStatus getMessageStatus()
	{
		return messageStatus;
	}

	@Override
	protected boolean parseJson(JSONObject MessageJSON) throws JSONException {

		// processId stays unchanged when the key is missing, while messageContent and messageText
		// are always read.
		if (MessageJSON.has("processId"))
			processId = JsonHelper.getJsonString(MessageJSON, "processId");

		JSONObject messageContent = JsonHelper.getJsonObject(MessageJSON, "messageContent");
		messageText = JsonHelper.getJsonString(messageContent, "messageText");
		return super.parseJson(MessageJSON);
	}
}
