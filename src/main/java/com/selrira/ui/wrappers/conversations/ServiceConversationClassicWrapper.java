/*
 * Adds no state or behaviour: it only fixes the contact's type to ServiceContactWrapper when
 * passing meta data, last message and contact to SingleConversationClassicWrapper.
 */
package com.selrira.ui.wrappers.conversations;

import com.selrira.ui.wrappers.contacts.ServiceContactWrapper;
import com.selrira.ui.wrappers.messages.MessageWrapper;
import com.selrira.wrapper.events.ConversationMetaData;

/** A plain (not thread based) conversation with a service contact. */
public class ServiceConversationClassicWrapper extends SingleConversationClassicWrapper {

    public ServiceConversationClassicWrapper(ConversationMetaData conversationMetaData, MessageWrapper lastMessage,
                                             ServiceContactWrapper contact) {
        super(conversationMetaData, lastMessage, contact);
    }
}
