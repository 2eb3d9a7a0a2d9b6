/*
 * Request argument, usable wherever a ServiceArgument is expected, carrying a label and a list of
 * Message values exposed only through getters.
 */
package com.selrira.ui.api.ast.requests;

import com.selrira.ui.api.proxy.ServiceArgument;
import com.selrira.wrapper.events.Message;

import java.util.List;

public final class MessageBatch implements ServiceArgument {
    private String label;

    private List<Message> messages;

    public final String getLabel() {
        return this.label;
    }

    public final List<Message> getMessages() {
        return this.messages;
    }
}
