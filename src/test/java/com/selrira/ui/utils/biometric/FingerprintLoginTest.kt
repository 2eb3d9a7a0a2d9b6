/*
 * Covers fingerprint login through driver steps. The first test activates alice with fingerprint
 * and then logs her in with the finger. The second approves a transaction with the finger after
 * enabling it in the settings. The third checks the fallbacks when the finger is wrong, when the
 * prompt is cancelled, and when a new fingerprint is enrolled on the device. A marker text in the
 * screen dump shows when the prompt is up, and the PIN login still works in each fallback.
 */
package com.selrira.ui.utils.biometric

import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.driver.notifications
import com.selrira.driver.push
import com.selrira.driver.tap
import com.selrira.ui.screen.navigation.NavigationActivity
import com.selrira.ui.screen.start.KsStartScreenActivity
import com.selrira.wrapper.core.TransactionRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The PIN encrypted behind the finger at enrolment, decrypted by it at login and for a transaction. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FingerprintLoginTest {
    /**
     * The text the driver's screen dump shows while a fingerprint prompt is up.
     */
    private val prompt = "-- fingerprint prompt --"

    /** alice activated and fingerprint login enabled in the settings; ends on the start screen. */
    private fun enrolled() = AppDriver().start().run(Steps.ACTIVATE_ALICE).run(FingerprintSteps.ENABLE)

    @Test
    fun activationWithFingerprintThenLoginWithTheFinger() {
        // Cuts ACTIVATE_ALICE at its first checkbox click, so the activation stops on the PIN
        // screen, where only continue is clicked.
        val app = AppDriver().start().run(Steps.ACTIVATE_ALICE.substringBefore("; click checkbox"))
            .run("click ksbutton_activation_pin_continue")
        // The prompt shows before the activation is done.
        assertTrue(app.screen(), prompt in app.screen())
        app.run("finger")
        assertEquals(KsStartScreenActivity::class.java, app.top.javaClass)
        app.run(FingerprintSteps.LOGOUT)
        // Right after logout, the login shows the prompt by itself.
        assertTrue(app.screen(), app.top is NavigationActivity && prompt in app.screen())
        app.run("finger")
        assertEquals(KsStartScreenActivity::class.java, app.top.javaClass)
    }

    @Test
    fun approveATransactionWithTheFinger() {
        // The transaction arrives only after fingerprint login was enabled in the settings.
        val app = enrolled().push(TransactionRequests.incoming("Pay 20 EUR to ACME", 120))
        app.tap(app.notifications(1).single()).run("click ks_id_btn_approve; text Approve")
        // The approval asks for the finger instead of the PIN.
        assertTrue(app.screen(), prompt in app.screen())
        app.run("finger")
        assertEquals(KsStartScreenActivity::class.java, app.top.javaClass)
    }

    @Test
    fun aWrongCancelledOrInvalidatedFingerLeavesThePin() {
        // A wrong finger leaves the prompt up for another try.
        val app = enrolled().run(FingerprintSteps.LOGOUT + "; finger wrong")
        assertTrue(app.screen(), prompt in app.screen())
        // Cancelling closes the prompt and leaves the PIN field.
        app.run("finger cancel")
        assertFalse(app.screen(), prompt in app.screen())
        app.run("type ksedittext_login_pin_field 246813; click ksbutton_login_login")
        assertEquals(KsStartScreenActivity::class.java, app.top.javaClass)

        // a new fingerprint enrolled on the device invalidates the key: no prompt, the PIN still logs in
        app.run("finger new; " + FingerprintSteps.LOGOUT)
        assertFalse(app.screen(), prompt in app.screen())
        app.run("type ksedittext_login_pin_field 246813; click ksbutton_login_login")
        assertEquals(KsStartScreenActivity::class.java, app.top.javaClass)
    }
}
