/*
 * Holds one contact's details (user and eco ids, conversation id, avatar bytes, last-seen text and
 * a Member), set once by the constructor and only read back through getters. Equality and hashing
 * use only ecoId and userId, so two records that differ only in the other fields compare equal.
 * toString joins the public static labels, which the static initializer fills when the class
 * loads, with the current field values.
 */
package com.selrira.wrapper.events;

import java.io.Serializable;

public class ContactData implements Serializable {

    /**
     * Public, static and mutable: filled once by the static initializer, read by toString on every
     * call, and not written out when an instance is serialized.
     */
    public static String closingLabel;
    public static String avatarLabel;
    public static String lastSeenOnlineLabel;
    public static String memberLabel;
    public static String conversationIdLabel;
    public static String ecoIdLabel;
    public static String userIdLabel;

    private String userId;
    private String ecoId;
    private String conversationId;
    private byte[] avatar;
    private String lastSeenOnline;
    private Member member;

    /**
     * Stores each argument as given; either id may be null, and the caller's avatar array
     * reference is kept, so later changes to that array show through getAvatar.
     */
    public ContactData(String userId, String ecoId, String conversationId, byte[] avatar, String lastSeenOnline, Member member) {
        this.userId = userId;
        this.ecoId = ecoId;
        this.conversationId = conversationId;
        this.avatar = avatar;
        this.lastSeenOnline = lastSeenOnline;
        this.member = member;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }

        if(o == null) {
            return false;
        }

        Class otherClass = o.getClass();
        // Requires the exact class rather than instanceof, so a subclass instance never equals a
        // ContactData, which keeps equals symmetric.
        if(ContactData.class != otherClass) {
            return false;
        }

        ContactData other = (ContactData)o;
        // Null-safe check: two null ecoIds match, while null against non-null does not.
        if(this.ecoId == null) {
            if(other.ecoId != null) {
                return false;
            }
        } else if(!this.ecoId.equals(other.ecoId)) {
            return false;
        }

        if(this.userId == null) {
            if(other.userId != null) {
                return false;
            }
        } else if(!this.userId.equals(other.userId)) {
            return false;
        }

        // conversationId, avatar, lastSeenOnline and member are never compared, so records that
        // differ only in those are equal.
        return true;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getAvatar() {
        return this.avatar;
    }

    public String getConversationId() {
        return this.conversationId;
    }

    public String getEcoId() {
        return this.ecoId;
    }

    public String getLastSeenOnline() {
        return this.lastSeenOnline;
    }

    public Member getMember() {
        return this.member;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects hash alike; with both ids null the
        // result is 31 * 31 = 961, and int overflow wraps silently.
        int result = 31 + (this.ecoId == null ? 0 : this.ecoId.hashCode());
        return result * 31 + (this.userId != null ? this.userId.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Null fields print as "null"; the avatar bytes are not printed, and super.toString()
        // gives Object's form instead: the class name, '@' and the hex of the overridden hashCode.
        return userIdLabel + userId + ecoIdLabel + ecoId + conversationIdLabel + conversationId + memberLabel + member + lastSeenOnlineLabel + lastSeenOnline + avatarLabel + super.toString() + closingLabel;
    }

    // Decodes the labels used by toString()
    static {
        {
            // Each block builds one label character by character, casting the float key entry to
            // int (dropping its fraction) and XORing it with the matching source character.
            float[] key = new float[] { 86.15507F };
            String encoded = "";
            String decoded = new String();

            // The loop indexes key with the same i, so the key must be at least as long as the
            // source string or indexing fails.
            for(int i = 0; i < encoded.length(); ++i) {
                decoded = decoded + (char)((int)key[i] ^ encoded.charAt(i));
            }

            closingLabel = decoded;
        }
        {
            float[] key = new float[] { 94.183105F, 14.472488F, 42.667915F, 58.861362F, 44.588905F, 26.398647F, 45.036148F, 40.315495F, 78.11625F, 100.58611F, 73.14398F, 43.44249F, 0.63622093F };
            String decoded = new String();

            for(int i = 0; i < "".length(); ++i) {
                decoded = decoded + (char)((int)key[i] ^ "".charAt(i));
            }

            avatarLabel = decoded;
        }
        {
            String decoded = new String();

            for(int i = 0; i < "".length(); ++i) {
                // Since + binds tighter than ^, each character is computed as (c + (2 << i)) ^ c.
                decoded = decoded + (char)("".charAt(i) + (2 << i) ^ "".charAt(i));
            }

            lastSeenOnlineLabel = decoded;
        }
        {
            float[] key = new float[] { 23.005878F, 31.180141F, 43.96704F, 33.202206F, 68.734024F, 7.323741F, 38.584072F, 32.140446F, 20.039219F };
            String encoded = "";
            String decoded = new String();

            for(int i = 0; i < encoded.length(); ++i) {
                decoded = decoded + (char)(encoded.charAt(i) ^ (int)key[i]);
            }

            memberLabel = decoded;
        }
        {
            float[] key = new float[] { 97.11418F, 3.959729F, 70.07432F, 5.5883694F, 74.08872F, 72.11118F, 32.589245F, 32.58768F, 71.39654F, 89.455025F, 5.8710933F, 65.72492F, 75.81068F, 82.94053F, 39.83786F, 50.87008F, 69.98132F };
            String decoded = new String();

            for(int i = 0; i < "".length(); ++i) {
                decoded = decoded + (char)((int)key[i] ^ "".charAt(i));
            }

            conversationIdLabel = decoded;
        }
        {
            String decoded = new String();

            for(int i = 0; i < "".length(); ++i) {
                decoded = decoded + (char)("".charAt(i) + (2 << i) ^ "".charAt(i));
            }

            ecoIdLabel = decoded;
        }
        {
            String decoded = new String();

            for(int i = 0; i < "".length(); ++i) {
                decoded = decoded + (char)("".charAt(i) + (2 << i) ^ "".charAt(i));
            }

            userIdLabel = decoded;
        }
    }
}
