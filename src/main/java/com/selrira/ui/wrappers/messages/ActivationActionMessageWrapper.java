/*
 * Activation action message that adds nothing of its own and inherits all construction and parsing
 * from its generic parent.
 */
package com.selrira.ui.wrappers.messages;

import com.selrira.wrapper.events.Message;

import org.json.JSONException;

public class ActivationActionMessageWrapper extends GenericActivationActionMessageWrapper {

    public ActivationActionMessageWrapper(Message message) throws JSONException {
        super(message);
    }
}
