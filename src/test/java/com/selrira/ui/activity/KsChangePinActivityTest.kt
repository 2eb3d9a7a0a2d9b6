/*
 * Tests of the Change PIN screen, opened from the settings that SettingsSteps.openSettings
 * reaches; that setup's PIN is 246813. The first test changes the PIN to 135792, logs out, and
 * shows that the login refuses the old PIN and accepts the new one. The second checks which error
 * the screen shows for each input and when it enables the save button. It also shows that a wrong
 * current PIN is refused only when the user saves.
 */
package com.selrira.ui.activity

import android.widget.TextView
import com.selrira.driver.FreshProcessRunner
import com.selrira.ui.R
import com.selrira.ui.screen.navigation.NavigationActivity
import com.selrira.ui.screen.preferences.SettingsSteps
import com.selrira.ui.screen.preferences.UtilActivity
import com.selrira.ui.screen.start.KsStartScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class KsChangePinActivityTest {
    @Test
    fun theNewPinIsTheOneTheLoginTakes() {
        // The script's steps are separated by ';'. "text" taps a label, "type" fills a field found
        // by id name, and "click" taps a view found by id name.
        val driver = SettingsSteps.openSettings().run("text Change PIN; type ks_id_inputfield_current_pin 246813; " +
            "type ks_id_inputfield_new_pin 135792; type ks_id_inputfield_new_pin_reenter 135792; click ks_id_button_save")
        assertTrue(driver.top is UtilActivity)
        // Logging in with the old PIN leaves NavigationActivity on top, so that login fails.
        driver.run("text Logout; type ksedittext_login_pin_field 246813; click ksbutton_login_login")
        assertTrue(driver.top is NavigationActivity)
        // Taps OK before trying again with the new PIN, which must reach the start screen.
        driver.run("text OK; type ksedittext_login_pin_field 135792; click ksbutton_login_login")
        assertTrue(driver.screen(), driver.top is KsStartScreenActivity)
    }

    @Test
    fun pinRulesGateTheSaveButtonAndAWrongCurrentPinIsRefused() {
        val driver = SettingsSteps.openSettings().run("text Change PIN")
        val error = driver.top.findViewById<TextView>(R.id.ks_label_error)
        val save = driver.top.findViewById<TextView>(R.id.ks_id_button_save)
        // Types all three fields in order, then returns the error label's text if it is shown, or
        // null. The result is the screen's state after the last field was typed.
        fun check(current: String, new: String, repeat: String): String? {
            driver.type("ks_id_inputfield_current_pin", current).type("ks_id_inputfield_new_pin", new)
                .type("ks_id_inputfield_new_pin_reenter", repeat)
            return if (error.isShown) error.text.toString() else null
        }
        // An empty current PIN gives the "PIN empty" alert even when the new PINs match.
        assertEquals(driver.app.getString(R.string.ks_ast_013_changepin_view_alert_input_pinempty), check("", "135792", "135792"))
        assertFalse(save.isEnabled)
        // "12" is the same in both new fields, so any error is a PIN rule message and not the "not
        // equal" alert.
        val ruleMessage = check("246813", "12", "12")
        assertTrue(!ruleMessage.isNullOrEmpty())
        assertNotEquals(driver.app.getString(R.string.ks_ast_013_changepin_view_alert_input_notequal), ruleMessage)
        assertFalse(save.isEnabled)
        assertEquals(driver.app.getString(R.string.ks_ast_013_changepin_view_alert_input_notequal), check("246813", "135792", "135790"))
        assertFalse(save.isEnabled)
        // The current PIN 111111 is wrong, yet there is no error and save is enabled. The current
        // PIN is checked only when the user saves.
        assertEquals(null, check("111111", "135792", "135792"))
        assertTrue(save.isEnabled)

        driver.click("ks_id_button_save")
        // After a refused save the screen stays open and shows the "invalid" alert title.
        assertTrue(driver.top is KsChangePinActivity)
        assertTrue(driver.screen(), driver.app.getString(R.string.ks_ast_013_changepin_view_alert_title_invalid) in driver.screen())
    }
}
