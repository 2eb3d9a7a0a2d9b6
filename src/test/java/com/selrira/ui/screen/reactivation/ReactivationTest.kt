/*
 * Drives the forgotten-PIN path, from activated alice through logout to reactivation via the
 * forgot-PIN label. One test enters the activation code and a new PIN, then proves that the PIN
 * logs in. The other enters a different code and expects the failure text.
 */
package com.selrira.ui.screen.reactivation

import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.ui.screen.account.logOut
import com.selrira.ui.screen.start.KsStartScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A forgotten PIN is replaced by reactivating with the activation code and setting a new PIN. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ReactivationTest {

    /**
     * Shared start of both tests; it ends on the activation-code field.
     */
    private fun forgotPin(): AppDriver = AppDriver().start().run(Steps.ACTIVATE_ALICE).logOut().run("click kslabel_login_forgot_pin")

    @Test
    fun forgottenPinIsReplaced() {
        // The steps run in order, separated by semicolons: code, activate, the new PIN twice, the
        // fingerprint checkbox, then continue.
        val driver = forgotPin().run("type ksedittext_activation_activation_code 483920; click ksbutton_activation_activate; " +
            "type ksedittext_activation_pin_pin 112358; type ksedittext_activation_pin_pin_repeat 112358; click checkbox_activation_pin_use_fingerprint; click ksbutton_activation_pin_continue")
        assertEquals(KsStartScreenActivity::class.java, driver.top.javaClass)
        // the new PIN logs in
        driver.logOut().run("type ksedittext_login_pin_field 112358; click ksbutton_login_login")
        assertEquals(KsStartScreenActivity::class.java, driver.top.javaClass)
    }

    @Test
    fun wrongActivationCodeIsRefused() {
        // 999999 is not the code 483920 that the other test has accepted.
        val driver = forgotPin().run("type ksedittext_activation_activation_code 999999; click ksbutton_activation_activate")
        assertTrue(driver.screen(), driver.screen().contains("Reactivation failed"))
    }
}
