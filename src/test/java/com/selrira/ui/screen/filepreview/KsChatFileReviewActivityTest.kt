/*
 * Registers a mail activity with a send filter for any type before the app starts. The test then
 * opens a chat, downloads and previews the attachment, and shares it after answering Yes to the
 * warning. The shared intent's stream is read back and compared with the known agenda text. The
 * same file is then saved to the public downloads folder, with the storage permission allowed, and
 * must match exactly.
 */
package com.selrira.ui.screen.filepreview

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.ui.screen.openChat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** A received file is shared with another app and saved to the downloads, each after the leaving warning. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class KsChatFileReviewActivityTest {
    @Test
    fun aReceivedFileIsSharedAndSaved() {
        val driver = AppDriver()
        // a mail app on the device, the one the user picks to share with
        val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
        // Without an activity that matches a send intent, the share would have no target to
        // resolve to.
        shadowOf(driver.app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(driver.app.packageManager).addIntentFilterForActivity(mail,
            IntentFilter(Intent.ACTION_SEND, "*/*").apply { addCategory(Intent.CATEGORY_DEFAULT); priority = 1 })
        driver.start().run(Steps.ACTIVATE_ALICE).openChat("Bob Brown")
            .run("click ks_btn_attach_download; click ks_image_attach_preview; click ks_ic_imageview_share; text Yes")
        // The last intent that left the app is taken to be the share.
        val share = driver.outside.last().intent
        assertEquals(Intent.ACTION_SEND, share.action)
        @Suppress("DEPRECATION")
        val shared = driver.app.contentResolver.openInputStream(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!)!!.use { String(it.readBytes()) }
        assertEquals("1. Budget\n2. Planning\n3. Other business", shared)

        driver.run("click ks_ic_imageview_save; text Yes; allow")
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "agenda.txt")
        // The saved file takes the attachment's name, and its content must equal what was shared.
        assertEquals(shared, saved.readText())
    }
}
