/*
 * Builds a list entry for a service thread from a thread id and an optional service node. The
 * thread id is the entry's id, and so its sort key, whether or not the node is set. User id, eco
 * id, title and avatar come from the node when it is set and otherwise fall back to the meta data.
 * Both UUID getters return null without a node; they are not parsed from the thread id.
 */
package com.selrira.ui.wrappers.conversations;

import com.selrira.ui.wrappers.contacts.ServiceNode;
import com.selrira.ui.wrappers.messages.MessageWrapper;
import com.selrira.wrapper.events.ConversationMetaData;

import java.util.Objects;

/**
 * A thread with a service of a service provider. The thread id has the form
 * "serviceProviderUUID|serviceVersionUUID|uuid". The service node is null while it is not known;
 * the ids then come from the conversation meta data.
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
        return serviceNode != null ? serviceNode.getUserId() : super.getUserId();
    }

    @Override
    public String getEcoId() {
        return serviceNode != null ? serviceNode.getEcoId() : super.getEcoId();
    }

    public String getServiceProviderUuid() {
        return serviceNode != null ? serviceNode.getServiceProviderUUID() : null;
    }

    public String getServiceVersionUuid() {
        return serviceNode != null ? serviceNode.getServiceVersionUUID() : null;
    }

    @Override
    public String getId() {
        return threadId;
    }

    @Override
    public String getTitle() {
        // With a null node, getUserId and getEcoId of this class give the meta data ids, so the
        // title becomes e.g. "p1@eco1".
        return serviceNode != null ? serviceNode.getTitle() : getUserId() + "@" + getEcoId();
    }

    @Override
    public byte[] getAvatar() {
        return serviceNode != null ? serviceNode.getAvatar() : null;
    }

    @Override
    public boolean isIncomplete() {
        return serviceNode == null;
    }

    @Override
    public boolean equals(Object other) {
        // The casts are safe because super.equals has checked the exact class. Two entries that
        // differ only in serviceNode, e.g. one still incomplete, are not equal.
        return super.equals(other)
                && Objects.equals(threadId, ((ServiceProviderConversationWrapper) other).threadId)
                && Objects.equals(serviceNode, ((ServiceProviderConversationWrapper) other).serviceNode);
    }

    @Override
    public int hashCode() {
        // serviceNode stays out of the hash; entries that are equal share threadId and base
        // fields, so their hashes still agree.
        return Objects.hash(super.hashCode(), threadId);
    }

    @Override
    public String toString() {
        return super.toString() + ", threadId=" + threadId + ", serviceNode=" + serviceNode + "]";
    }
}
