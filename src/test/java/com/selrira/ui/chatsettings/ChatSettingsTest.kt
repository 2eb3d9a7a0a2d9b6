/*
 * Tests that Change signature in the chat settings opens KsHandwritingActivity, and that Back
 * returns to the chat settings inside UtilActivity.
 */
package com.selrira.ui.chatsettings

import com.selrira.driver.FreshProcessRunner
import com.selrira.ui.screen.document.KsHandwritingActivity
import com.selrira.ui.screen.preferences.SettingsSteps
import com.selrira.ui.screen.preferences.UtilActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChatSettingsTest {
    @Test
    fun changeSignatureOpensTheHandwritingAndComesBackToChatSettings() {
        val driver = SettingsSteps.openSettings().run("text Chat settings")
        driver.click("kslabel_chat_settings_change_signature")
        assertTrue(driver.top is KsHandwritingActivity)
        driver.back()
        assertTrue(driver.top is UtilActivity)
        // The screen dump lists views by id name, so finding this id shows the chat settings are
        // displayed again.
        assertTrue(driver.screen(), "kslabel_chat_settings_change_signature" in driver.screen())
    }
}
