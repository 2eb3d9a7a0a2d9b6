/*
 * Wraps a process chat request that asks the user to type text. parseMessageJson reads a password
 * flag from messageContent and an optional regular expression, then defers to the superclass. The
 * constructor attaches the message's first response, if there is one, as a
 * TextEntryResponseWrapper.
 */
package com.selrira.ui.wrappers.messages;

import com.selrira.ui.events.widgets.JsonHelper;
import com.selrira.wrapper.events.Message;
import com.selrira.wrapper.events.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TextEntryRequestWrapper extends ProcessChatMessageWrapper
{
    private boolean password;
    /**
     * Starts as an empty string, so getEnteredText returns "" rather than null until a caller sets
     * it.
     */
    private String enteredText = "";
    private String regularExpression;

    private TextEntryResponseWrapper responseWrapper;

    public TextEntryRequestWrapper(Message message) throws JSONException
    {
        super( message );

        // Only the first response is wrapped; any further responses in the list are ignored.
        if( null != message.getResponses() && message.getResponses().size() > 0 )
        {
            responseWrapper = new TextEntryResponseWrapper( (Response)message.getResponses().get(0));
        }
    }

    @Override
    public boolean parseMessageJson( JSONObject jsonObject ) throws JSONException
    {
        JSONObject messageContentObject = JsonHelper.getJsonObject(jsonObject, "messageContent");
        password = JsonHelper.getJsonBoolean(messageContentObject, "password");

        // Read from the top-level object, not from messageContent. It stays null when the key is
        // absent.
        if( jsonObject.has("regularExpression"))
            regularExpression = JsonHelper.getJsonString(jsonObject, "regularExpression");

        return super.parseMessageJson( jsonObject );
    }

    public String getEnteredText()
    {
        return enteredText;
    }

    public String getRegularExpression() {
        return regularExpression;
    }

    public TextEntryResponseWrapper getResponseWrapper()
    {
        return responseWrapper;
    }

    public boolean isPassword()
    {
        return password;
    }

    public void setEnteredText( String enteredText )
    {
        this.enteredText = enteredText;
    }

    public void setResponseWrapper(TextEntryResponseWrapper responseWrapper)
    {
        this.responseWrapper = responseWrapper;
    }
}
