/*
 * Turns on fingerprint login with the shared enabling steps but stops before their final OK, so
 * the success message can be checked. It then opens the settings and expects the switch to be on.
 * Switching it off and logging out must bring back the PIN field without a fingerprint prompt.
 */
package com.selrira.ui.screen.preferences

import android.widget.Switch
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.ui.R
import com.selrira.ui.utils.biometric.FingerprintSteps
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Fingerprint login switched on in the settings (PIN and finger), then off again. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FingerprintSettingTest {
    @Test
    fun switchFingerprintLoginOnAndOff() {
        val app = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        // substringBefore cuts the step script at its first "; text OK", which leaves the success
        // dialog on screen for the next check.
        app.run(FingerprintSteps.ENABLE.substringBefore("; text OK"))
        assertTrue(app.screen(), app.app.getString(R.string.ks_fingerprint_setup_success) in app.screen())
        app.run("text OK; menu ks_menu_settings")
        val switch = app.find("ks_id_switch_touch_id") as Switch
        assertTrue(switch.isChecked)

        // The switch found before the click is the same view, so its state is read straight after
        // the click.
        app.run("click ks_id_switch_touch_id")
        assertFalse(switch.isChecked)
        app.run("text Logout")
        assertTrue(app.screen(), "ksedittext_login_pin_field" in app.screen())
        assertFalse(app.screen(), "fingerprint prompt" in app.screen())
    }
}
