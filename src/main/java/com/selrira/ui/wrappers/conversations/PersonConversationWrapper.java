package com.selrira.ui.wrappers.conversations;

import com.selrira.ui.wrappers.contacts.BaseSingleContactWrapper;
import com.selrira.ui.wrappers.messages.MessageWrapper;
import com.selrira.wrapper.events.ConversationMetaData;

/** A conversation with a person; the contact is null while it is not known. */
public class PersonConversationWrapper extends SingleConversationClassicWrapper {

    public PersonConversationWrapper(ConversationMetaData conversationMetaData, MessageWrapper lastMessage,
                                     BaseSingleContactWrapper contact) {
        super(conversationMetaData, lastMessage, contact);
    }
}
