/*
 * Reactivation action message that takes its userId and activationCode from the inherited
 * activation-parameter parsing, unchanged.
 */
package com.selrira.ui.wrappers.messages;

import com.selrira.wrapper.events.Message;

import org.json.JSONException;

/**
 * Wrapper for the Reactivation- Action
 */
public class ReactivationActionMessageWrapper extends GenericActivationActionMessageWrapper {

	public ReactivationActionMessageWrapper(Message message) throws JSONException {
		super(message);
	}

}
