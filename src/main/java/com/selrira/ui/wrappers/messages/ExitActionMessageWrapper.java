/*
 * Action message for exits that adds nothing to ActionMessageWrapper beyond being its own type.
 */
package com.selrira.ui.wrappers.messages;

import com.selrira.wrapper.events.Message;

import org.json.JSONException;

public class ExitActionMessageWrapper extends ActionMessageWrapper
{
	public ExitActionMessageWrapper(Message message) throws JSONException
	{
		super(message);
	}
}
