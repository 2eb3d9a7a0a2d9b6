/*
 * Wraps an action message: a prompt text, a list of choice buttons, a layout alignment and an
 * action type, all read from the message JSON. parseMessageJson fills the fields and then defers
 * to the base parse. The constructor turns the parsed choices into ChoiceButtonWrapper objects, so
 * the choices must already be parsed by the time super(message) returns. Silent exit wrappers skip
 * the text and the choices, and error exit wrappers get their error code appended to the text.
 */
package com.selrira.ui.wrappers.messages;

import android.text.TextUtils;

import com.selrira.ui.errorhandling.JSONErrorHandlingException;
import com.selrira.ui.errorhandling.KsErrorCodeHandling;
import com.selrira.ui.errorhandling.KsInstantiationException;
import com.selrira.ui.events.widgets.ButtonModel;
import com.selrira.ui.events.widgets.JsonHelper;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.ui.wrappers.messages.widgets.Alignment;
import com.selrira.ui.wrappers.messages.widgets.ChoiceButtonWrapper;
import com.selrira.wrapper.events.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionMessageWrapper extends MessageWrapper {

    private String actionText;
    private ArrayList<ButtonModel> actionChoices;
    private Alignment actionAlignment;
    private ActionType actionType;
    private String processId;
    /**
     * Field initializer, so it runs only after super(message) returns and the list starts empty in
     * the constructor body.
     */
    List<ChoiceButtonWrapper> buttonModelWrappers = new ArrayList<>();

    public ActionMessageWrapper(Message message) throws JSONException {
        super(message);
        // Silent exit wrappers never parse choices, so actionChoices stays null for them and
        // createButtonModelWrappers would throw. Skipping the call leaves their wrapper list
        // empty.
        if (!(this instanceof SilentExitActionMessageWrapper)) {
            buttonModelWrappers.addAll(createButtonModelWrappers(actionChoices));
        }
    }

    /**
     * Rejects an empty array. Every element must be a JSON object, or getJSONObject throws
     * JSONException. Each call replaces any earlier list with a fresh one.
     */
    private void parseActionChoices(JSONArray jsonArray) throws JSONErrorHandlingException, JSONException {
        if (jsonArray.length() < 1)
            throw new JSONErrorHandlingException(KsErrorCodeHandling.ActionMessageWrapper_constructor_action_choices_choices_number_is_zero);

        actionChoices = new ArrayList<>();
        for (int i=0; i < jsonArray.length(); i++){
            JSONObject temp = jsonArray.getJSONObject(i);
            ButtonModel bm = new ButtonModel(temp);
            actionChoices.add(bm);
        }
    }

    @SneakyThrows
    private ArrayList<ChoiceButtonWrapper> createButtonModelWrappers(List<ButtonModel> buttonModels) {
        // A null list means the choices were not parsed before the constructor got here.
        // @SneakyThrows lets this checked instantiation exception leave without being declared.
        if (buttonModels == null)
            throw new KsInstantiationException(KsErrorCodeHandling.ActionMessageWrapper_constructor_action_choices_button_model_list_is_null);

        ArrayList<ChoiceButtonWrapper> buttonModelWrappers = new ArrayList<>();
        for (ButtonModel bm: buttonModels) {
            buttonModelWrappers.add(new ChoiceButtonWrapper(bm));
        }

        return buttonModelWrappers;
    }

    @SneakyThrows
    @Override
    public boolean parseMessageJson(final JSONObject json) throws JSONException {
        processId = JsonHelper.getJsonString(json, "processId");
        JSONObject jsonContent = JsonHelper.getJsonObject(json, "messageContent");
        actionType = ActionType.fromString(JsonHelper.getJsonString(jsonContent, "actionType"));
        if (!(this instanceof SilentExitActionMessageWrapper)) {
            actionText = JsonHelper.getJsonString(jsonContent, "actionText");
        }
        // Runs after the text was read above. Example: the text "Failed" with error code "E1"
        // becomes "Failed\n<E1>".
        if (this instanceof ErrorExitActionMessageWrapper) {
            ErrorExitActionMessageWrapper wrapper = (ErrorExitActionMessageWrapper) this;
            if (wrapper.getErrorCode() != null) {
                actionText += "\n<" + wrapper.getErrorCode() + ">";
            }
        }
        // HORIZONTAL applies when the key is absent. A present value is upper-cased with
        // Locale.ROOT and must then name an Alignment constant, or valueOf throws
        // IllegalArgumentException. An empty value throws the instantiation error before that.
        actionAlignment = Alignment.HORIZONTAL;
        if(jsonContent.has("actionAlignment")) {
            String upper = JsonHelper.getJsonString(jsonContent, "actionAlignment").toUpperCase(Locale.ROOT);
            if (TextUtils.isEmpty(upper))
                throw new KsInstantiationException(KsErrorCodeHandling.ActionMessageWrapper_constructor_action_alignment_is_empty);
            actionAlignment = Alignment.valueOf(upper);
        }

        if (!(this instanceof SilentExitActionMessageWrapper)) {
            parseActionChoices(JsonHelper.getJsonArray(jsonContent, "actionChoices"));
        }

        // All of this class's fields are set before delegating, and the result is whatever the
        // base parse returns.
        return super.parseMessageJson(json);
    }

    public enum ActionType {
        EXIT ("exit"),
        ACTIVATION ("activation"),
        REACTIVATION ("reactivation"),
        ERROR_EXIT ("errorExit"),
        SILENT_EXIT ("silentExit"),
        UNKNOWN ("unknown");

        private final String name;

        ActionType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // Returns the wire name, such as "errorExit", not the constant name ERROR_EXIT.
            return this.name;
        }

        /**
         * Matches against the wire names without regard to case, so "ERROREXIT" and "errorexit"
         * both give ERROR_EXIT. Any unmatched text gives UNKNOWN. A null name throws
         * NullPointerException at the comparison. One debug line is logged for each constant
         * compared.
         */
        public static ActionType fromString(String name) {
            for (ActionType type : ActionType.values()) {
                LoggerExtKt.logDebug("lookup", "Search for action type (" + name + ") against (" + type.name + ")", "lookup", "ActionType");

                if (name.toUpperCase().equals(type.name.toUpperCase())) {
                    return type;
                }
            }

            return UNKNOWN;
        }
    }

    public Alignment getActionAlignment() {
        return actionAlignment;
    }

    /**
     * Returns the live list, so a caller's changes show up in this wrapper.
     */
    public List<ChoiceButtonWrapper> getButtonModelWrappers() {
        return buttonModelWrappers;
    }

    public String getActionText() {
        return actionText;
    }
}
