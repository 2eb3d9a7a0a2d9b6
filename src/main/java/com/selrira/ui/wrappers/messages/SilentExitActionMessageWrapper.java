/*
 * An action message wrapper with no behaviour of its own; it is built from a Message by
 * ActionMessageWrapper, and its distinct type sets silent exit actions apart.
 */
package com.selrira.ui.wrappers.messages;

import com.selrira.wrapper.events.Message;

import org.json.JSONException;

public class SilentExitActionMessageWrapper extends ActionMessageWrapper
{
    public SilentExitActionMessageWrapper(Message message) throws JSONException
    {
        super(message);
    }
}
