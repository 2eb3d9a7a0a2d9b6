package com.selrira.ui.wrappers.conversations;

import com.selrira.ui.wrappers.messages.MessageWrapper;
import com.selrira.ui.wrappers.models.services.Service2PersonModel;
import com.selrira.wrapper.events.ConversationMetaData;

/** A thread that a service started with the person. */
public class Service2PersonConversationWrapper extends ServiceProviderConversationWrapper {

    public Service2PersonConversationWrapper(ConversationMetaData data, MessageWrapper lastMessage, Service2PersonModel serviceNode, String threadId) {
        super(data, lastMessage, serviceNode, threadId);
    }
}
