/*
 * Acknowledgement event that adds nothing to the base event except a toString that wraps the base
 * text between a static prefix and suffix, both built once at class load.
 */
package com.selrira.wrapper.events;

/**
 *
 * Acknowledgement event.
 *
 */
public class AcknowledgeEvent extends EventFrameworkEvent {
    // decodes the labels used by toString()
    static {
        String encoded = "";
        String key = "";
        String str1 = new String();
        // Suffix characters come from XOR-ing two strings position by position. The loop follows
        // the source string's length, so the key must be at least as long or charAt throws.
        for (int i = 0; i < encoded.length(); i++) {
            str1 = str1 + (char) (encoded.charAt(i) ^ key.charAt(i));
        }
        suffix = str1;

        float[] arrayOfFloat = new float[29];
        arrayOfFloat[0] = 48.063007F;
        arrayOfFloat[1] = 42.14515F;
        arrayOfFloat[2] = 12.192628F;
        arrayOfFloat[3] = 35.706947F;
        arrayOfFloat[4] = 29.679344F;
        arrayOfFloat[5] = 81.849945F;
        arrayOfFloat[6] = 62.562004F;
        arrayOfFloat[7] = 8.749982F;
        arrayOfFloat[8] = 79.824104F;
        arrayOfFloat[9] = 83.4172F;
        arrayOfFloat[10] = 70.596405F;
        arrayOfFloat[11] = 70.368546F;
        arrayOfFloat[12] = 52.03544F;
        arrayOfFloat[13] = 27.857306F;
        arrayOfFloat[14] = 22.148163F;
        arrayOfFloat[15] = 19.145624F;
        arrayOfFloat[16] = 2.8747432F;
        arrayOfFloat[17] = 1.9741234F;
        arrayOfFloat[18] = 1.159728F;
        arrayOfFloat[19] = 43.977497F;
        arrayOfFloat[20] = 78.305595F;
        arrayOfFloat[21] = 16.313126F;
        arrayOfFloat[22] = 16.243364F;
        arrayOfFloat[23] = 94.53492F;
        arrayOfFloat[24] = 21.894117F;
        arrayOfFloat[25] = 69.03183F;
        arrayOfFloat[26] = 66.468155F;
        arrayOfFloat[27] = 60.111416F;
        arrayOfFloat[28] = 30.52927F;
        encoded = "";
        String str2 = new String();
        // The prefix is built the same way against the float table, with each entry truncated to
        // int before the XOR; entries beyond the source length stay unused.
        for (int i = 0; i < encoded.length(); i++) {
            str2 = str2 + (char) ((int) arrayOfFloat[i] ^ encoded.charAt(i));
        }
        prefix = str2;
    }

    public static String prefix;

    public static String suffix;

    /**
     * Build a human readable {@code String} representation of the {@link AcknowledgeEvent}.
     *
     * @return - The {@link AcknowledgeEvent} as {@code String}.
     */
    @Override
    public String toString() {
        // Prefix and suffix are public, mutable statics, so changing them alters the output of
        // every instance.
        return prefix + super.toString() + suffix;
    }

}
