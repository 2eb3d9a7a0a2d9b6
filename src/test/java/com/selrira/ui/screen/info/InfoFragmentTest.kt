/*
 * Opens the settings through SettingsSteps and checks the info page: its label, its title line in
 * the screen dump, and the app version, tenant ID and device ID rows. A second test holds the app
 * version row to open the developer options, goes through the server-URL alert and reaches the
 * extended debug screen. The checks search the driver's screen dump, where each row appears as a
 * title line followed by an indented description line.
 */
package com.selrira.ui.screen.info

import android.widget.TextView
import com.selrira.driver.FreshProcessRunner
import com.selrira.ui.R
import com.selrira.ui.screen.debug.DebugActivity
import com.selrira.ui.screen.preferences.SettingsSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class InfoFragmentTest {
    @Test
    fun infoShowsTheVersionsAndTheLoggedInAccount() {
        val driver = SettingsSteps.openSettings()
        assertEquals("Info", (driver.find("ks_id_label_info") as TextView).text.toString())
        driver.run("text Info")
        val screen = driver.screen()
        assertTrue(screen, "-: Info" in screen)
        assertTrue(screen, "section_title: App version\n  section_description: 1.0.0 Framework " in screen)
        assertTrue(screen, "section_title: Tenant ID\n  section_description: default" in screen)
        // With an account logged in, the device ID row must carry a value instead of the
        // not-available text.
        assertTrue(screen, "section_title: Device ID" in screen && "Available after login" !in screen)
    }

    @Test
    fun holdingTheAppVersionOpensTheDeveloperOptions() {
        // The developer options open from a hold on the version row, not from a plain click.
        val driver = SettingsSteps.openSettings().run("text Info; hold 5 text App version")
        assertTrue(driver.screen(), driver.app.getString(R.string.ks_debug_options_title) in driver.screen())
        driver.clickText(driver.app.getString(R.string.ks_debug_options_server_urls))
        assertTrue(driver.screen(), driver.app.getString(R.string.ks_debug_options_server_url_desc) in driver.screen())
        // the URL alert is not dismissible: only its button closes it
        driver.run("text OK; hold 5 text App version")
        driver.clickText(driver.app.getString(R.string.ks_debug_options_extended_debug_screen))
        assertTrue(driver.top is DebugActivity)
    }
}
