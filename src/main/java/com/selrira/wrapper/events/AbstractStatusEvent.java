/*
 * Base for status events. It stores one StatusType from the constructor and shows it in toString
 * between static text parts that the class initializer builds once, when the class loads.
 * Subclasses supply only the status; the prefix, label and suffix are shared by every instance.
 */
package com.selrira.wrapper.events;

/**
 *
 * Abstract base status event that holds a {@link StatusType}.
 *
 */
public abstract class AbstractStatusEvent extends EventFrameworkEvent {
    // decodes the labels used by toString()
    static {
        // Each part is built one character at a time by XOR-ing a character of a source string
        // with an entry of a float array cut down to int. The loop is bounded by the source
        // string's length, so array entries past that length are never read.
        float[] arrayOfFloat = new float[1];
        arrayOfFloat[0] = 83.31424F;
        String encoded = "";
        String str1 = new String();
        for (int i = 0; i < encoded.length(); i++) {
            str1 = str1 + (char) ((int) arrayOfFloat[i] ^ encoded.charAt(i));
        }
        suffix = str1;

        arrayOfFloat = new float[13];
        arrayOfFloat[0] = 99.23508F;
        arrayOfFloat[1] = 0.8790413F;
        arrayOfFloat[2] = 44.297165F;
        arrayOfFloat[3] = 46.627342F;
        arrayOfFloat[4] = 23.778236F;
        arrayOfFloat[5] = 50.22488F;
        arrayOfFloat[6] = 6.4083414F;
        arrayOfFloat[7] = 11.274192F;
        arrayOfFloat[8] = 76.30675F;
        arrayOfFloat[9] = 36.334602F;
        arrayOfFloat[10] = 5.004319F;
        arrayOfFloat[11] = 51.61998F;
        arrayOfFloat[12] = 53.150345F;
        String str2 = new String();
        // Same scheme as the suffix, but the source string is written inline, both as the loop
        // bound and as the character source.
        for (int i = 0; i < "".length(); i++) {
            str2 = str2 + (char) ((int) arrayOfFloat[i] ^ "".charAt(i));
        }
        statusLabel = str2;

        arrayOfFloat = new float[28];
        arrayOfFloat[0] = 54.251602F;
        arrayOfFloat[1] = 38.262577F;
        arrayOfFloat[2] = 17.16872F;
        arrayOfFloat[3] = 29.629604F;
        arrayOfFloat[4] = 83.01737F;
        arrayOfFloat[5] = 25.110102F;
        arrayOfFloat[6] = 10.051925F;
        arrayOfFloat[7] = 72.69838F;
        arrayOfFloat[8] = 34.729046F;
        arrayOfFloat[9] = 26.277664F;
        arrayOfFloat[10] = 67.728836F;
        arrayOfFloat[11] = 28.741354F;
        arrayOfFloat[12] = 75.6042F;
        arrayOfFloat[13] = 86.71551F;
        arrayOfFloat[14] = 28.72827F;
        arrayOfFloat[15] = 77.568054F;
        arrayOfFloat[16] = 28.416565F;
        arrayOfFloat[17] = 85.11771F;
        arrayOfFloat[18] = 61.362892F;
        arrayOfFloat[19] = 13.594801F;
        arrayOfFloat[20] = 64.17705F;
        arrayOfFloat[21] = 43.316315F;
        arrayOfFloat[22] = 7.4424095F;
        arrayOfFloat[23] = 68.20485F;
        arrayOfFloat[24] = 6.106483F;
        arrayOfFloat[25] = 77.34331F;
        arrayOfFloat[26] = 100.77474F;
        arrayOfFloat[27] = 46.928074F;
        String str3 = new String();
        for (int i = 0; i < "".length(); i++) {
            str3 = str3 + (char) ((int) arrayOfFloat[i] ^ "".charAt(i));
        }
        prefix = str3;
    }

    /**
     * These are public and not final, so code elsewhere can replace them and change the toString
     * output of every status event.
     */
    public static String prefix;
    public static String statusLabel;

    public static String suffix;

    private StatusType status;

    /**
     * Create an {@code AbstractStatusEvent} with a given {@code StatusType} value.
     *
     * @param status A {@link StatusType} value that indicates the type of an {@code AbstractStatusEvent}.
     */
    public AbstractStatusEvent(StatusType status) {
        super();
        this.status = status;
    }

    /**
     * Returns the type of this {@code AbstractStatusEvent}.
     *
     * @return The {@link StatusType} value as {@code StatusType}.
     */
    public StatusType getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Output order is prefix, status, label, the base event's own text, then suffix; a null
        // status prints as the text null.
        return prefix + status + statusLabel + super.toString() + suffix;
    }
}
