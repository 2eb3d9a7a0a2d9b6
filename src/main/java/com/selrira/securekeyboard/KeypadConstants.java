/*
 * Holds the four layout ids that KeyboardController passes to NearestKeyKeyboard and matches in
 * attachToEditText.
 */
package com.selrira.securekeyboard;

public final class KeypadConstants {
    public static final int keypad = 2132082689;
    public static final int keypadshift = 2132082690;
    public static final int keypadspecial = 2132082691;
    public static final int keypadspecialalt = 2132082692;
}
