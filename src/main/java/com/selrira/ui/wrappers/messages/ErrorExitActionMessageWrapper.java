/*
 * Exit action message that can carry a numeric error code, read from messageContent.errorId before
 * the parent parse runs.
 */
package com.selrira.ui.wrappers.messages;

import com.selrira.ui.events.widgets.JsonHelper;
import com.selrira.wrapper.events.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorExitActionMessageWrapper extends ActionMessageWrapper {

	private Integer errorCode;

	public ErrorExitActionMessageWrapper(Message message) throws JSONException
	{
		super(message);
	}

	@Override
	public boolean parseMessageJson(JSONObject jsonObject) throws JSONException {

		JSONObject messageContent = JsonHelper.getJsonObject(jsonObject, "messageContent");
		// errorCode stays null when errorId is absent, which is why it is an Integer rather than
		// an int.
		if (messageContent.has("errorId"))
			errorCode = JsonHelper.getJsonInteger(messageContent, "errorId");
		return super.parseMessageJson(jsonObject);
	}

	public Integer getErrorCode() {
		return errorCode;
	}
}
