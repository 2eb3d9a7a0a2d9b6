/*
 * Response message of type TEXT_ENTRY_RESPONSE that carries a process id and a message text on top
 * of the ResponseWrapper fields. It can be built from a Response through the parent constructor or
 * from explicit values. It converts to and from JSON, where the text sits in a nested
 * messageContent object.
 */
package com.selrira.ui.wrappers.messages;

import com.selrira.ui.chat.MessageType;
import com.selrira.ui.errorhandling.BuildMessageException;
import com.selrira.ui.events.widgets.JsonHelper;
import com.selrira.wrapper.events.Response;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TextEntryResponseWrapper extends ResponseWrapper
{
    private String processId;
    protected String messageText;

    protected TextEntryResponseWrapper(Response toMap) throws JSONException
    {
        super(toMap);
    }

    public TextEntryResponseWrapper(String processId, String messageText, String sender, String senderDisplayName,
                                    String messageId, String originMessageId, Date timestamp, int priority) throws InstantiationException
    {
        super(sender, senderDisplayName, messageId, originMessageId, timestamp, priority, MessageType.TEXT_ENTRY_RESPONSE);
        // Both values are checked only after the parent has been constructed. A null one aborts
        // construction with InstantiationException, but an empty processId is accepted here.
        if (processId == null) {
            throw new InstantiationException("processId must not be null");
        } else {
            this.processId = processId;
        }
        if (messageText == null) {
            throw new InstantiationException("messageText must not be null");
        } else {
            this.messageText = messageText;
        }
    }

    public String getMessageText()
    {
        return this.messageText;
    }

    @Override
    protected JSONObject buildJsonObject() throws BuildMessageException, NoSuchFieldException, JSONException
    {
        JSONObject json = super.buildJsonObject();

        JSONObject messageContentObject = new JSONObject();
        // Serialising is stricter than construction: it rejects an empty processId as well as a
        // null one. With processId "p1" and text "hi", the parent JSON gains "processId":"p1" and
        // "messageContent":{"messageText":"hi"}.
        if (this.processId == null || this.processId.isEmpty()) {
            throw new NoSuchFieldException("Could not build response, processId is null or empty");
        } else {
            json.put("processId", this.processId);
            if (this.messageText == null) {
                throw new NoSuchFieldException("Could not build response, message text is null");
            } else {
                messageContentObject.put("messageText", this.messageText);
                json.put("messageContent", messageContentObject);
                return json;
            }
        }
    }

    @Override
    protected boolean parseJson(JSONObject proxyObject) throws JSONException
    {
        // This class's fields are read first, then the parent parses the rest and decides the
        // return value.
        this.processId = JsonHelper.getJsonString(proxyObject, "processId");
        JSONObject messageContentObject = JsonHelper.getJsonObject(proxyObject, "messageContent");
        this.messageText = JsonHelper.getJsonString(messageContentObject, "messageText");
        return super.parseJson(proxyObject);
    }

}
