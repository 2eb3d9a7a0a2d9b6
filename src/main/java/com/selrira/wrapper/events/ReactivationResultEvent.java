package com.selrira.wrapper.events;

import java.lang.reflect.Array;

public class ReactivationResultEvent extends AbstractStatusEvent {
    public static String toStringSuffix;
    public static String toStringPrefix;

    // Decodes the text placed around the status in toString()
    static {
        int index = 0;
        String encodedPrefix = null;
        for (int outer = 0; outer != 3; outer = 3) {
            float[] key = null;
            String encodedSuffix = null;
            String decodedSuffix = null;
            for (int inner = 0; inner != 2; inner = 2) {
                int[] dimensions = {1};
                key = (float[]) Array.newInstance(float.class, dimensions);
                key[0] = 68.5619F;
                decodedSuffix = new String();
                encodedSuffix = "";
            }
            for (int position = 0; position < encodedSuffix.length(); position++) {
                decodedSuffix = decodedSuffix + (char) ((int) key[position] ^ encodedSuffix.charAt(position));
            }
            toStringSuffix = decodedSuffix;
            encodedPrefix = "";
        }
        String decodedPrefix = new String();
        for (; index < encodedPrefix.length(); index++) {
            decodedPrefix = decodedPrefix + (char) (encodedPrefix.charAt(index)
                    ^ ""
                    .charAt(index));
        }
        toStringPrefix = decodedPrefix;
    }


    public ReactivationResultEvent (StatusType status) {
        super(status);
    }

    @Override
    public String toString() {
        return toStringPrefix + super.toString() + toStringSuffix;
    }
}
