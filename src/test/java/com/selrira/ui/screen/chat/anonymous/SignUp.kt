package com.selrira.ui.screen.chat.anonymous

import com.selrira.driver.AppDriver
import com.selrira.ui.screen.chat.base.KsAbstractBaseChatActivity

/**
 * Taps the activation screen's sign-up: an anonymous user is created and logged in, and its activation chat opens with
 * the service's welcome once the contacts are fetched in the background.
 */
fun AppDriver.signUp(): AppDriver {
    run("click kslabel_activation_sign_up")
    repeat(100) { if (top !is KsAbstractBaseChatActivity) { Thread.sleep(50); settle() } }
    return this
}
