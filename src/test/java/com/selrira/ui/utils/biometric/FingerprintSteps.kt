package com.selrira.ui.utils.biometric

/** Driver steps of the fingerprint jobs (alice's PIN 246813). */
object FingerprintSteps {
    /** From the start screen: settings, the fingerprint switch, the PIN, the finger; back on the start screen. */
    const val ENABLE = "menu ks_menu_settings; click ks_id_switch_touch_id; text Continue; " +
        "type ksedittext_login_pin_field 246813; click ksbutton_activation_activate; finger; text OK"

    /** From the start screen: settings, logout; ends on the login. */
    const val LOGOUT = "menu ks_menu_settings; text Logout"
}
