package com.selrira.driver

/** Driver steps that many job tests begin with. */
object Steps {
    /** alice of the core stand-in's data file: activation, then the PIN 246813 set; ends on the main screen. */
    const val ACTIVATE_ALICE = "type ksedittext_activation_user_id alice; type ksedittext_activation_activation_code 483920; " +
        "click ksbutton_activation_activate; type ksedittext_activation_pin_pin 246813; " +
        "type ksedittext_activation_pin_pin_repeat 246813; " +
        "click checkbox_activation_pin_use_fingerprint; click ksbutton_activation_pin_continue"
}
