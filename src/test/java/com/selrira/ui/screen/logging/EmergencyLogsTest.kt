/*
 * Writes a log file into the log folder under the app cache. It then binds the account
 * authenticator service as the system would when the account is opened in the device settings, and
 * expects the emergency logs screen on top. Exporting from that screen, with storage allowed, must
 * copy the file into a folder named after the app on external storage and show a toast naming that
 * folder.
 */
package com.selrira.ui.screen.logging

import android.accounts.AccountManager
import android.content.Intent
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.ui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EmergencyLogsTest {
    @Test
    fun theAccountSettingsOpenTheEmergencyLogsThatExportTheLogFiles() {
        val driver = AppDriver().start()
        // mkdirs runs before the write so that the folder exists in the fresh process.
        File(driver.app.cacheDir, "log").apply { mkdirs() }.resolve("app.log").writeText("a log line\n")
        // the system binds the authenticator when the user opens the app's account in the device settings
        Robolectric.buildService(KsLoggingAuthenticatorService::class.java, Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)).create().bind()
        driver.settle()
        assertTrue(driver.top is EmergencyLogsActivity)
        driver.run("click ksrelativelayout_emergency_logs_export_log_files_container; allow")
        // Polls up to 50 times, 50 ms apart, until a toast appears, because the export reports its
        // result with one.
        repeat(50) { if (ShadowToast.getLatestToast() == null) { Thread.sleep(50); driver.settle() } }
        val exported = File(android.os.Environment.getExternalStorageDirectory(), driver.app.getString(R.string.app_name))
        assertEquals(driver.app.getString(R.string.ks_logging_export_successful_description, exported.absolutePath), ShadowToast.getTextOfLatestToast())
        assertEquals("a log line\n", exported.resolve("app.log").readText())
    }
}
