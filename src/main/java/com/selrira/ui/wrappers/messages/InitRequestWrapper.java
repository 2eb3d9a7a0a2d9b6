/*
 * Carries the request that starts a process, either parsed from a received Message or built
 * locally with a non-null process name, locale and process id. Parsing reads name, locale and
 * version from messageContent and processId from the top level, and toJson writes them back the
 * same way. If setReactivationProcess(true) is called before toJson, the content also gains an
 * environment object naming the destination device and the sender's user id. Only the
 * twelve-argument constructor sets the device id.
 */
package com.selrira.ui.wrappers.messages;

import com.selrira.ui.chat.MessageType;
import com.selrira.ui.events.widgets.JsonHelper;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.wrapper.events.BoxInfo;
import com.selrira.wrapper.events.Message;
import com.selrira.wrapper.events.MessageStatus;

import java.util.Date;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Init request carrying the process id and, in its message content, the process name, locale and business logic version.
 */
public class InitRequestWrapper extends MessageWrapper
{

	private String processName;
	private String locale;
	private int businessLogicVersion;
	private String processId;
	private String deviceId;

	/**
	 * Package-private and false by default; only setReactivationProcess changes it, and only
	 * toJson reads it.
	 */
	boolean isReactivationProcess;

	public InitRequestWrapper(Message message) throws JSONException
	{
		super(message);
	}

	public InitRequestWrapper(String msgProcessName, String processId, String locale, int businessLogicVersion, String conversationId, BoxInfo boxInfo, MessageStatus status, String fromEcoId, String fromUserId, String toUserId, Date timestamp) throws InstantiationException
	{
		// This path passes an empty message text, because the process data travels in
		// messageContent.
		super(conversationId,"", boxInfo, status, fromEcoId, fromUserId, toUserId, timestamp, MessageType.INIT);

		if (msgProcessName == null)
			throw new InstantiationException("processName must not be null");
		this.processName = msgProcessName;
		if (locale == null)
			throw new InstantiationException("locale must not be null");
		this.locale = locale;
		this.businessLogicVersion = businessLogicVersion;
		if (processId == null)
			throw new InstantiationException("processId must not be null");
		this.processId = processId;
	}

	public InitRequestWrapper(String processName, String processId, String locale, int businessLogicVersion, String conversationId, BoxInfo boxInfo, MessageStatus status, String fromEcoId, String fromUserId, String toUserId, Date timestamp,String deviceId) throws InstantiationException
	{
		// Leaves all checks to the eleven-argument constructor, then stores deviceId, which may
		// still be null.
		this(processName,processId,locale,businessLogicVersion,conversationId,boxInfo,status,fromEcoId,fromUserId,toUserId,timestamp);
		this.deviceId = deviceId;
	}

	@Override
	public boolean parseMessageJson(JSONObject jsonObject) throws JSONException
	{
		JSONObject messageContent = JsonHelper.getJsonObject(jsonObject, "messageContent");
		processName = JsonHelper.getJsonString(messageContent, "name");
		locale = JsonHelper.getJsonString(messageContent, "locale");
		businessLogicVersion = JsonHelper.getJsonInteger(messageContent, "version");
		// processId is read from the top-level object, not from messageContent.
		processId = JsonHelper.getJsonString(jsonObject, "processId");

		return super.parseMessageJson(jsonObject);
	}

	/**
	 * Builds the init request; for a reactivation the message content also gets an environment
	 * with the destination device id and user id.
	 */
	@SneakyThrows
	@Override
	public JSONObject toJson()
	{
		JSONObject messageJson = super.toJson();

		messageJson.put("processId", processId);

		// A new messageContent replaces whatever the parent put under that key.
		JSONObject messageContent = new JSONObject();
		messageContent.put("name", processName);
		messageContent.put("locale", locale);
		messageContent.put("version", businessLogicVersion);

		if(isReactivationProcess){
			JSONObject environmentObj = new JSONObject();
			// org.json's put removes the key for a null value, so without a device id the
			// environment has no destinationDeviceId.
			environmentObj.put("destinationDeviceId", deviceId);
			// fromUserId is the inherited sender id, so the destination user named here is the
			// message's sender.
			environmentObj.put("destinationUserId", fromUserId);
			messageContent.put("environment", environmentObj);
		}


		messageJson.put("messageContent", messageContent);

		LoggerExtKt.logDebug(this, "Got messageContent: " + messageContent.toString(), "buildJsonObject", "InitRequestWrapper");

		return messageJson;
	}

	/**
	 * Must be called before toJson to have any effect on the built JSON.
	 */
	public void setReactivationProcess(boolean reactivationProcess) {
		isReactivationProcess = reactivationProcess;
	}
}
