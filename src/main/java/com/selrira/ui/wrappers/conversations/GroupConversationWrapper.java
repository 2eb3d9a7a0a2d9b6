/*
 * Wraps a group conversation for the list. While the group contact is null, it builds
 * "userId@ecoId" from the meta data for both id and title, has no avatar, and reports itself
 * incomplete. Once a contact is set, id, title and avatar come from the contact.
 */
package com.selrira.ui.wrappers.conversations;

import com.selrira.ui.wrappers.contacts.GroupContactWrapper;
import com.selrira.ui.wrappers.messages.MessageWrapper;
import com.selrira.wrapper.events.ConversationMetaData;
import com.selrira.wrapper.events.ListDetails;

import java.util.Objects;

/** A group conversation; the group contact and its list details are null while they are not known. */
public class GroupConversationWrapper extends BaseConversationWrapper {
    private final GroupContactWrapper contact;
    private final ListDetails groupDetails;

    public GroupConversationWrapper(ConversationMetaData conversationMetaData, GroupContactWrapper contact,
                                    MessageWrapper lastMessage, ListDetails groupDetails) {
        super(conversationMetaData, lastMessage);
        this.contact = contact;
        this.groupDetails = groupDetails;
    }

    public GroupContactWrapper getContact() {
        return contact;
    }

    public ListDetails getGroupDetails() {
        return groupDetails;
    }

    @Override
    public String getId() {
        // Fallback example: meta data id "g7" and eco id "eco1" give "g7@eco1"; getUserId here is
        // the base one, which reads the meta data id.
        return contact != null ? contact.getId() : getUserId() + "@" + getEcoId();
    }

    @Override
    public String getTitle() {
        return contact != null ? contact.getTitle() : getUserId() + "@" + getEcoId();
    }

    @Override
    public byte[] getAvatar() {
        return contact != null ? contact.getAvatar() : null;
    }

    @Override
    public boolean isIncomplete() {
        return contact == null;
    }

    @Override
    public boolean equals(Object other) {
        // The cast cannot fail: super.equals has already returned false unless other has exactly
        // this class.
        return super.equals(other) && Objects.equals(contact, ((GroupConversationWrapper) other).contact);
    }

    @Override
    public int hashCode() {
        // Leaving contact out keeps the hash consistent with equals, since equal entries always
        // have equal meta data and last message.
        return super.hashCode();
    }

    @Override
    public String toString() {
        return super.toString() + ", contact=" + contact + "]";
    }
}
