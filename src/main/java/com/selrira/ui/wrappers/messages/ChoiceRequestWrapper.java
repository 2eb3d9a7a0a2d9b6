/*
 * Wraps an incoming choice-request message. The constructor turns the message's responses into
 * ChoiceResponseWrapper objects. parseMessageJson reads an optional process id, a required
 * alignment and a non-empty list of choices into ButtonModel objects, then hands the JSON to the
 * parent. Widgets are built on demand from the parsed models, so getWidgets works only after
 * parsing has filled buttonModels. The useColorClientDefault flag records whether any choice came
 * without its own style, and addResponse can append further responses later.
 */
package com.selrira.ui.wrappers.messages;

import android.text.TextUtils;

import com.selrira.ui.errorhandling.KsErrorCodeHandling;
import com.selrira.ui.errorhandling.KsInstantiationException;
import com.selrira.ui.events.widgets.ButtonModel;
import com.selrira.ui.events.widgets.JsonHelper;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.ui.wrappers.messages.widgets.Alignment;
import com.selrira.ui.wrappers.messages.widgets.ChoiceButtonWrapper;
import com.selrira.wrapper.events.Message;
import com.selrira.wrapper.events.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceRequestWrapper extends ChatMessageWrapper 
{
	protected Alignment alignment;

	protected ArrayList<ButtonModel> buttonModels;

	private String processId;
	/**
	 * Filled by the constructor and by addResponse; it starts empty, so a null response list
	 * leaves it empty rather than null.
	 */
	private ArrayList<ChoiceResponseWrapper> responseWrappers = new ArrayList<>();
	/**
	 * Turns true once any parsed choice lacks a style; parsing never sets it back to false.
	 */
	boolean useColorClientDefault = false;
	public ChoiceRequestWrapper(Message message) throws JSONException
	{
		super(message);
		this.wrapResponses(message.getResponses());
	}

	/**
	 * Builds a fresh ChoiceButtonWrapper for each model on every call, in the models' order; a
	 * null list means parsing has not yet filled buttonModels.
	 */
	private ArrayList<ChoiceButtonWrapper> createWidgets(List<ButtonModel> button) throws InstantiationException
	{
		if (button == null)
			throw new InstantiationException("models must not be null");

		ArrayList<ChoiceButtonWrapper> buttons = new ArrayList<>();
		for (ButtonModel buttonModel : button)
		{
			buttons.add(new ChoiceButtonWrapper(buttonModel));
		}
		return buttons;
	}

	private void wrapResponses(List<Response> responses) throws JSONException
	{
		// A null list is logged and skipped, leaving responseWrappers empty instead of failing
		// construction.
		if (responses == null)
		{
			LoggerExtKt.logError(this,"responses was null", "wrapResponses", "ChoiceRequestWrapper");
			return;
		}

		for (Response response : responses)
		{
			responseWrappers.add(new ChoiceResponseWrapper(response));
		}
	}

	@SneakyThrows
	@Override
	public boolean parseMessageJson(JSONObject MessageJSON) throws JSONException
	{
		// processId is assigned inside the condition, so it is read only when the key exists; a
		// present but empty value is rejected, while an absent key leaves processId unchanged.
		if (MessageJSON.has("processId") && TextUtils.isEmpty(processId = JsonHelper.getJsonString(MessageJSON, "processId")))
			throw new KsInstantiationException(KsErrorCodeHandling.MessageWrapper_constructor_process_id_is_empty);

		buttonModels = new ArrayList<>();

		JSONObject messageContent = JsonHelper.getJsonObject(MessageJSON, "messageContent");

		String alignment = JsonHelper.getJsonString(messageContent, "alignment");
		if (TextUtils.isEmpty(alignment))
			throw new KsInstantiationException(KsErrorCodeHandling.ChoiceRequestWrapper_constructor_alignment_not_parsable);

		try
		{
			// Locale.ROOT keeps upper-casing independent of the device locale, so "left" becomes
			// "LEFT"; a name with no matching Alignment constant is reported as not parsable.
			this.alignment = Alignment.valueOf(alignment.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e)
		{
			throw new KsInstantiationException(KsErrorCodeHandling.ChoiceRequestWrapper_constructor_alignment_not_parsable);
		}

		JSONArray buttons = JsonHelper.getJsonArray(messageContent, "choices");
		// An empty choices array fails before any model is built.
		if (buttons.length() < 1)
		{
			throw new JSONException("At least one choice must be present");
		}
		for (int i = 0; i < buttons.length(); i++)
		{
			JSONObject button = buttons.getJSONObject(i);

			ButtonModel choiceObject = new ButtonModel(button);
			// A single choice without a style is enough to set useColorClientDefault for the whole
			// message.
			if(!choiceObject.hasStyle()){

				setUseColorClientDefault(true);
			}
			buttonModels.add(choiceObject);
		}

		if (buttonModels.size() == 0)
			throw new JSONException("At least one choice must be present: " + MessageJSON.toString());

		// The parent parse runs only after alignment and choices have passed validation.
		return super.parseMessageJson(MessageJSON);
	}

	public void addResponse(ChoiceResponseWrapper choiceResponseWrapper)
	{
		responseWrappers.add(choiceResponseWrapper);
	}

	public Alignment getAlignment()
	{
		return alignment;
	}

	public ArrayList<ButtonModel> getButtonModels()
	{
		return buttonModels;
	}

	public ArrayList<ChoiceButtonWrapper> getWidgets() throws InstantiationException
	{
		return createWidgets(getButtonModels());
	}

	public String getProcessId()
	{
		return processId;
	}

	public List<ChoiceResponseWrapper> getResponseWrappers()
	{
		return responseWrappers;
	}

	public boolean isUseColorClientDefault() {
		return useColorClientDefault;
	}

	public void setUseColorClientDefault(boolean useColorClientDefault) {
		this.useColorClientDefault = useColorClientDefault;
	}
}
