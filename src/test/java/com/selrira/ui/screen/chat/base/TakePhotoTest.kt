/*
 * Takes a photo through the attachment sheet's Photo entry, waits for the preview screen and sends
 * it without a comment. The sent message carries the picture's bytes under a fixed camera file
 * name.
 */
package com.selrira.ui.screen.chat.base

import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.ui.LoadState
import com.selrira.ui.screen.chat.normal.Ks2ChatActivity
import com.selrira.ui.screen.openChat
import com.selrira.ui.screen.until
import com.selrira.ui.wrappers.messages.AttachmentMessageWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A photo taken with the camera (through MemoryContentProvider) is previewed, uploaded and sent. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TakePhotoTest {
    @Test
    fun sendsAPhotoFromTheCamera() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE).openChat("Bob Brown")
        val chat = driver.top as Ks2ChatActivity
        driver.run("click ks_id_btn_attach; text Photo; allow; photo")
        // The preview opens asynchronously after the photo, so until polls for it. If it never
        // comes, the next assert prints the screen.
        driver.until { top.javaClass.simpleName == "KsChatFilePreviewActivity" }
        assertEquals(driver.screen(), "KsChatFilePreviewActivity", driver.top.javaClass.simpleName)
        driver.click("id_btn_send")

        val sent = chat.messageAdapter!!.messageList.last() as AttachmentMessageWrapper
        assertEquals("camera_image.jpeg", sent.filePath)
        assertEquals(LoadState.SendSuccessful, sent.loadState)
        assertTrue(sent.attachmentData!!.isNotEmpty())
    }
}
