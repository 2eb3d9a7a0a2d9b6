package com.selrira.ui.wrappers.conversations;

import com.selrira.ui.wrappers.messages.MessageWrapper;
import com.selrira.ui.wrappers.contacts.ServiceNode;
import com.selrira.wrapper.events.ConversationMetaData;

/**
 * A thread that a service started with the person; also the fallback for a thread whose service
 * node is of another type or not known (null).
 */
public class Service2PersonConversationWrapper extends ServiceProviderConversationWrapper {

    public Service2PersonConversationWrapper(ConversationMetaData data, MessageWrapper lastMessage, ServiceNode serviceNode, String threadId) {
        super(data, lastMessage, serviceNode, threadId);
    }
}
