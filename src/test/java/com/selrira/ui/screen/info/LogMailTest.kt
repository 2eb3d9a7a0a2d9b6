/*
 * Registers a mail app that accepts zip sends and makes it the preferred handler, so the send
 * resolves without a chooser. It then starts the log export from the developer options. Because
 * the intent only shows up after some delay, the test polls until an intent leaves the app. It
 * then checks the recipient and unzips the attached stream, expecting a dated log file that
 * records the recipient.
 */
package com.selrira.ui.screen.info

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.selrira.driver.FreshProcessRunner
import com.selrira.ui.screen.preferences.SettingsSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.zip.ZipInputStream

/** The developer options mail the app's log files, zipped, to the app config's address. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LogMailTest {
    @Test
    fun theLogFilesGoToTheMailApp() {
        val driver = SettingsSteps.openSettings().run("text Info")
        // the user's mail app, chosen once as the app to send with ("always")
        val mailApp = ComponentName("org.example.mail", "org.example.mail.ComposeActivity")
        val send = IntentFilter(Intent.ACTION_SEND).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("application/zip") }
        shadowOf(driver.app.packageManager).apply { addActivityIfNotPresent(mailApp); addIntentFilterForActivity(mailApp, send) }
        // The preferred activity for this filter makes the zip send resolve straight to the
        // registered mail app.
        @Suppress("DEPRECATION") driver.app.packageManager.addPreferredActivity(send, IntentFilter.MATCH_CATEGORY_TYPE, null, mailApp)
        driver.run("hold 5 text App version; text Export files; allow")
        // Up to 100 rounds of 50 ms, about five seconds, wait for the outgoing intent. Once one is
        // there, each remaining round does nothing.
        repeat(100) { if (driver.outside.isEmpty()) { Thread.sleep(50); driver.settle() } }

        val mail = driver.outside.single().intent
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(listOf("logs@selrira.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        val zip = ZipInputStream(driver.app.contentResolver.openInputStream(mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!)!!)
        val entry = zip.nextEntry!!
        // The entry name must hold exactly eight digits between the prefix and the log extension.
        // Only the first entry is checked.
        assertTrue(entry.name, Regex("ks_[0-9]{8}\\.log").matches(entry.name))
        assertTrue(String(zip.readBytes()).contains("Recipient is [logs@selrira.example]"))
    }
}
