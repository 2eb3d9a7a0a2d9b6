/*
 * Checks the settings screen that SettingsSteps.openSettings reaches for activated alice. The
 * tests cover four things: the screen shows her name and user id, logout returns to the PIN login,
 * holding the avatar opens her own contact info, and a wrong PIN while enabling fingerprint login
 * keeps her on the settings with an error.
 */
package com.selrira.ui.screen.preferences

import android.widget.TextView
import com.selrira.driver.FreshProcessRunner
import com.selrira.ui.R
import com.selrira.ui.screen.contacts.info.single.KsContactInfoActivity
import com.selrira.ui.screen.navigation.NavigationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingsTest {
    @Test
    fun settingsOpenFromTheStartScreenWithTheLoggedInUser() {
        val screen = SettingsSteps.openSettings().screen()
        // The screen dump begins with the top activity's name, so this pins the settings to
        // UtilActivity.
        assertTrue(screen, screen.startsWith("== UtilActivity"))
        // Each assertion uses the whole dump as its message, so a failure shows what the screen
        // held.
        assertTrue(screen, "ks_id_user_name_lastname: Alice Adams" in screen)
        assertTrue(screen, "ks_id_user_and_tenant_id: alice@default" in screen)
    }

    @Test
    fun logoutLeadsToTheLogin() {
        val driver = SettingsSteps.openSettings()
        // The label is read before the text step clicks it, so a changed wording fails here with
        // the actual text.
        assertEquals("Logout", (driver.find("ks_id_label_logout") as TextView).text.toString())
        driver.run("text Logout")
        assertTrue(driver.top is NavigationActivity)
        assertTrue(driver.screen(), "ksedittext_login_pin_field" in driver.screen())
    }

    @Test
    fun holdingTheAvatarOpensTheOwnProfile() {
        // The avatar takes a hold step, not a click, to open the profile.
        val driver = SettingsSteps.openSettings().run("hold 2 ks_id_img_avatar")
        assertTrue(driver.top is KsContactInfoActivity)
        assertTrue(driver.screen(), "ks_id_label_contact_name: Alice Adams" in driver.screen())
    }

    @Test
    fun enablingFingerprintWithAWrongPinOffersARetry() {
        val driver = SettingsSteps.openSettings().run("click ks_id_switch_touch_id")
        // The continue text comes from the string resource, so the step follows the app's wording.
        driver.run("text " + driver.app.getString(R.string.ks_ast_015_login_view_fingerprint_continue))
        // 111111 is not alice's PIN 246813, so the activate click must be refused.
        driver.run("type ksedittext_login_pin_field 111111; click ksbutton_activation_activate")
        val screen = driver.screen()
        assertTrue(screen, driver.app.getString(R.string.ks_act_fingerprint_invalid_pin) in screen)
        // After the error the user stays on UtilActivity, not the login or activation screen.
        assertEquals("UtilActivity", driver.top.javaClass.simpleName)
    }
}
