/*
 * Pairs an ecoId and a userId as a Serializable identifier. Equality and hashing use both fields,
 * treat null safely and require the exact class. toString joins the two ids with static labels
 * that the static initializer fills when the class loads.
 */
package com.selrira.wrapper.events;

import java.io.Serializable;

public class ContactIdentifier implements Serializable {

    public static String closingLabel;
    public static String userIdLabel;
    public static String ecoIdLabel;

    private String ecoId;
    private String userId;

    /**
     * Performs no checks, so either id may be null.
     */
    public ContactIdentifier(String ecoId, String userId) {
        this.ecoId = ecoId;
        this.userId = userId;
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
        // Exact class match, so a ContactData holding the same ids is never equal to a
        // ContactIdentifier.
        if(ContactIdentifier.class != otherClass) {
            return false;
        }

        ContactIdentifier other = (ContactIdentifier)o;
        if(this.ecoId != null) {
            if(!this.ecoId.equals(other.ecoId)) {
                return false;
            }
        } else if(other.ecoId != null) {
            return false;
        }

        // When this userId is null, the two match only if the other userId is null too.
        if(this.userId != null) {
            return this.userId.equals(other.userId);
        }
        return other.userId == null;
    }

    public String getEcoId() {
        return this.ecoId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        // ecoId's hash times 31 plus userId's hash; both null gives 0, and overflow wraps
        // silently.
        int result = (this.ecoId != null ? this.ecoId.hashCode() : 0) * 31;
        return result + (this.userId != null ? this.userId.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Reads the static labels at call time, and null ids print as "null".
        return ecoIdLabel + ecoId + userIdLabel + userId + closingLabel;
    }

    // Decodes the labels used by toString()
    static {
        {
            String encoded = "";
            String key = "";
            String decoded = new String();

            // Uses key.charAt(i) for each i of encoded, so key must be at least as long as encoded
            // or a StringIndexOutOfBoundsException is thrown.
            for(int i = 0; i < encoded.length(); ++i) {
                decoded = decoded + (char)(encoded.charAt(i) ^ key.charAt(i));
            }

            closingLabel = decoded;
        }
        {
            String encoded = "";
            String key = "";
            String decoded = new String();

            for(int i = 0; i < encoded.length(); ++i) {
                // Because + binds tighter than ^, the shift is added to the source character
                // before the XOR with the key.
                decoded = decoded + (char)(encoded.charAt(i) + (2 << i) ^ key.charAt(i));
            }

            userIdLabel = decoded;
        }
        {
            float[] key = new float[] { 47.272564F, 3.8324158F, 30.175936F, 25.471767F, 26.598728F, 36.698784F, 0.75684345F, 59.323895F, 61.133354F, 67.14791F, 32.280945F, 66.38084F, 47.954113F, 49.982876F, 18.399614F, 6.0760846F, 53.19642F, 61.90752F, 84.207085F, 93.63509F, 43.10797F, 21.20337F, 2.3339143F, 31.192612F, 8.759008F };
            String decoded = new String();

            for(int i = 0; i < "".length(); ++i) {
                // Each float key entry is truncated to int by the cast before it is XORed with the
                // source character.
                decoded = decoded + (char)((int)key[i] ^ "".charAt(i));
            }

            ecoIdLabel = decoded;
        }
    }
}
