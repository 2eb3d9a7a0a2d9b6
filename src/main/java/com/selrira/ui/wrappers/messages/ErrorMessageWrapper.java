/*
 * Process chat message that carries an error. Parsing reads errorId and messageText from
 * messageContent, and toJson writes errorId back into the parent's messageContent.
 */
package com.selrira.ui.wrappers.messages;

import com.selrira.ui.events.widgets.JsonHelper;
import com.selrira.wrapper.events.Message;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorMessageWrapper extends ProcessChatMessageWrapper {

	private int errorId;
	/**
	 * A field of this class, separate from any text the parent keeps; getMessageText returns this
	 * parsed value.
	 */
	private String messageText;

	public ErrorMessageWrapper(Message message) throws JSONException {
		super(message);
	}

	@Override
	public String getMessageText()
	{
		return messageText;
	}

	@Override
	public boolean parseMessageJson(JSONObject jsonObject) throws JSONException {
		JSONObject messageContent = JsonHelper.getJsonObject(jsonObject, "messageContent");
		// Both fields are read unconditionally before the parent parse.
		errorId = JsonHelper.getJsonInteger(messageContent, "errorId");
		messageText = JsonHelper.getJsonString(messageContent, "messageText");

		return super.parseMessageJson(jsonObject);
	}

	@SneakyThrows
	@Override
	public JSONObject toJson() {
		// Takes messageContent from the parent's JSON, adds errorId and puts the object back under
		// the same key.
		JSONObject messageJson = super.toJson();

		JSONObject messageContent = JsonHelper.getJsonObject(messageJson, "messageContent");
		messageContent.put("errorId", errorId);
		messageJson.put("messageContent", messageContent);

		return messageJson;
	}

	public int getErrorId() {
		return errorId;
	}
}
