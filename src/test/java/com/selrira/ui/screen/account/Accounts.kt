package com.selrira.ui.screen.account

import com.selrira.driver.AppDriver
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.wrapper.events.GetLoggedInUserEvent
import com.selrira.wrapper.events.GetLoggedInUserResultEvent

/** Logs out as the settings' logout does: the session restarts on the login screen. */
fun AppDriver.logOut(): AppDriver {
    (top as BaseActivity).restartSession()
    return settle()
}

/** The user id the core has logged in, "" when nobody is. */
fun loggedInUserId(): String =
    (KsEventHandlerStack.getInstance().sendEvent(GetLoggedInUserEvent()).get() as GetLoggedInUserResultEvent).userIdentifier.userId

/** bob added from alice's login screen: switch account, add, bob's code, his PIN 135790. */
const val ADD_BOB = "click ks_id_img_switch_account; click ks_id_button_add; type ksedittext_activation_user_id bob; " +
    "type ksedittext_activation_activation_code 771205; click ksbutton_activation_activate; " +
    "type ksedittext_activation_pin_pin 135790; type ksedittext_activation_pin_pin_repeat 135790; click checkbox_activation_pin_use_fingerprint; click ksbutton_activation_pin_continue"
