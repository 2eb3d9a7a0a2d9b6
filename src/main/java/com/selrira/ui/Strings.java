/*
 * Holds eight int constants numbered 2131755008 to 2131755015 in name order; the five set in the
 * static block are not compile-time constants, so other classes read them at run time.
 */
package com.selrira.ui;

public final class Strings {
    public static final int ks_ast_015_login_view_alert_text_updateavailable = 2131755008;

    public static final int ks_day;

    public static final int ks_hour;

    public static final int ks_locked_login_tries = 2131755011;

    public static final int ks_minute;

    public static final int ks_second;

    public static final int ks_wrong_pin_error_message;

    public static final int mtrl_badge_content_description = 2131755015;

    static {
        ks_day = 2131755009;
        ks_hour = 2131755010;
        ks_minute = 2131755012;
        ks_second = 2131755013;
        ks_wrong_pin_error_message = 2131755014;
    }
}
