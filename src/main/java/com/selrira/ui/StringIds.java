package com.selrira.ui;

/**
 * String resource ids used by the PIN watcher. Each member is the generated R value.
 */
public final class StringIds {
    public static final int ks_ast_003_activation_setpinview_textfield_pin_hint = R.string.ks_ast_003_activation_setpinview_textfield_pin_hint;
    public static final int ks_ast_003_activation_setpinview_textfield_repeatpin_hint = R.string.ks_ast_003_activation_setpinview_textfield_repeatpin_hint;
    public static final int ks_ast_013_changepin_view_alert_input_notequal = R.string.ks_ast_013_changepin_view_alert_input_notequal;

    private StringIds() {
    }
}
