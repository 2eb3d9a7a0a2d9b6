/*
 * Parses activation-style action messages. parseMessageJson descends into
 * messageContent.actionParameter and requires a non-empty userId and activationCode. It stores
 * them in an immutable ActionParameter and then hands the JSON to the parent. Subclasses inherit
 * this parsing, and getActionParameter returns null until a parse has succeeded.
 */
package com.selrira.ui.wrappers.messages;

import android.text.TextUtils;

import com.selrira.ui.errorhandling.KsErrorCodeHandling;
import com.selrira.ui.errorhandling.KsInstantiationException;
import com.selrira.ui.events.widgets.JsonHelper;
import com.selrira.wrapper.events.Message;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parent for the activation action message wrappers
 */
public abstract class GenericActivationActionMessageWrapper extends ActionMessageWrapper {

	/**
	 * Replaced as a whole on each successful parseActionParameter call, and left as it was when
	 * validation throws.
	 */
	private ActionParameter actionParameter;

	public static class ActionParameter {
		private final String activationCode;
		private final String userId;

		/**
		 * Takes userId first and activationCode second, the reverse of the field order.
		 */
		public ActionParameter(String userId, String activationCode) {
			this.userId = userId;
			this.activationCode = activationCode;
		}

		public String getActivationCode() { return activationCode; }
		public String getUserId() { return userId; }
	}

	public GenericActivationActionMessageWrapper(Message message) throws JSONException {
		super(message);
	}

	@Override
	public boolean parseMessageJson(JSONObject jsonObject) throws JSONException
	{
		JSONObject messageContent = JsonHelper.getJsonObject(jsonObject, "messageContent");

		JSONObject actionParameter = JsonHelper.getJsonObject(messageContent, "actionParameter");
		// Validation runs before the parent parse, so a missing value stops parsing before the
		// parent sees the JSON.
		parseActionParameter(actionParameter);
		return super.parseMessageJson(jsonObject);
	}

	public ActionParameter getActionParameter()
	{
		return actionParameter;
	}

	@SneakyThrows
	public void parseActionParameter(JSONObject actionParameter) throws JSONException
	{
		String userId = JsonHelper.getJsonString(actionParameter, "userId");
		if (TextUtils.isEmpty(userId))
			throw new KsInstantiationException(KsErrorCodeHandling.ActionMessageWrapper_constructor_action_parameter_user_id_is_empty);

		String activationCode = JsonHelper.getJsonString(actionParameter, "activationCode");
		if (TextUtils.isEmpty(activationCode))
			throw new KsInstantiationException(KsErrorCodeHandling.ActionMessageWrapper_constructor_action_parameter_activation_code_is_empty);

		// Both values are checked before anything is stored, so a failure never leaves a
		// half-filled parameter.
		this.actionParameter = new ActionParameter(userId, activationCode);
	}

}
