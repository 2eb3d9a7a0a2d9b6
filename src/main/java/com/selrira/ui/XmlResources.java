/*
 * Holds eleven int constants numbered 2132082688 to 2132082698 in name order; keypadspecial alone
 * is set in the static block, so it is not a compile-time constant and other classes read it at
 * run time.
 */
package com.selrira.ui;

public final class XmlResources {
    public static final int account_authenticator = 2132082688;
    public static final int keypad = 2132082689;
    public static final int keypadshift = 2132082690;
    public static final int keypadspecial;
    public static final int keypadspecialalt = 2132082692;
    public static final int provider_paths = 2132082693;
    public static final int standalone_badge = 2132082694;
    public static final int standalone_badge_gravity_bottom_end = 2132082695;
    public static final int standalone_badge_gravity_bottom_start = 2132082696;
    public static final int standalone_badge_gravity_top_start = 2132082697;
    public static final int standalone_badge_offset = 2132082698;

    static {
        keypadspecial = 2132082691;
    }
}
