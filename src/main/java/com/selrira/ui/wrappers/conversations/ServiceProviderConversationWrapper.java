package com.selrira.ui.wrappers.conversations;

import com.selrira.ui.wrappers.contacts.ServiceNode;
import com.selrira.ui.wrappers.messages.MessageWrapper;
import com.selrira.wrapper.events.ConversationMetaData;

import java.util.Objects;

/**
 * A thread with a service of a service provider. The thread id has the form
 * "serviceProviderUUID|serviceVersionUUID|uuid".
 */
public abstract class ServiceProviderConversationWrapper extends BaseConversationWrapper {
    private final ServiceNode serviceNode;
    private final String threadId;

    protected ServiceProviderConversationWrapper(ConversationMetaData data, MessageWrapper lastMessage,
                                                 ServiceNode serviceNode, String threadId) {
        super(data, lastMessage);
        this.serviceNode = serviceNode;
        this.threadId = threadId;
    }

    public ServiceNode getServiceNode() {
        return serviceNode;
    }

    public String getThreadId() {
        return threadId;
    }

    /** The user id of the service provider. */
    @Override
    public String getUserId() {
        return serviceNode.getUserId();
    }

    @Override
    public String getEcoId() {
        return serviceNode.getEcoId();
    }

    public String getServiceProviderUuid() {
        return serviceNode.getServiceProviderUUID();
    }

    public String getServiceVersionUuid() {
        return serviceNode.getServiceVersionUUID();
    }

    @Override
    public String getId() {
        return threadId;
    }

    @Override
    public String getTitle() {
        return serviceNode.getTitle();
    }

    @Override
    public byte[] getAvatar() {
        return serviceNode.getAvatar();
    }

    @Override
    public boolean isIncomplete() {
        return false;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other)
                && Objects.equals(threadId, ((ServiceProviderConversationWrapper) other).threadId)
                && Objects.equals(serviceNode, ((ServiceProviderConversationWrapper) other).serviceNode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), threadId);
    }

    @Override
    public String toString() {
        return super.toString() + ", threadId=" + threadId + ", serviceNode=" + serviceNode + "]";
    }
}
