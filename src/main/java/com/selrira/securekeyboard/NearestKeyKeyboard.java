/*
 * Loads a keyboard layout from the given XML resource and overrides nearest-key lookup to return a
 * single key index or none.
 */
package com.selrira.securekeyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;

import java.util.List;

public class NearestKeyKeyboard extends Keyboard {
    public NearestKeyKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    // Only the key directly under the touch counts, no neighbouring keys
    public int[] getNearestKeys(int x, int y) {
        int index = 0;
        List keys = getKeys();
        for (Key key : (Key[]) keys.toArray(new Key[keys.size()])) {
            if (!key.isInside(x, y)) {
                index++;
            } else {
                // The index is the key's position in getKeys(), the first containing key wins, and
                // a touch on no key yields an empty array.
                return new int[]{index};
            }
        }
        return new int[0];
    }
}
