/*
 * Sends a text file through the attachment sheet's Document picker and the preview screen, then
 * checks the chat's last message. The file is written into a temporary directory so the pick step
 * can pass its path to the picker.
 */
package com.selrira.ui.screen.chat.base

import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.ui.LoadState
import com.selrira.ui.screen.chat.normal.Ks2ChatActivity
import com.selrira.ui.wrappers.messages.AttachmentMessageWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.io.File
import java.nio.file.Files

/** A document chosen in the device's file picker from the attachment sheet is previewed, uploaded and sent with a comment. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SendAttachmentTest {
    @Test
    fun sendsAChosenDocument() {
        val file = File(Files.createTempDirectory("mine").toFile(), "minutes.txt").apply { writeText("Minutes of the meeting") }
        // Carol's chat is reached from the overview's show-all list rather than by a launch
        // intent.
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE).run("click ks_section_button_show_all; text Carol Clark")
        val chat = driver.top as Ks2ChatActivity
        driver.run("click ks_id_btn_attach; text Document; pick $file")
        // Picking the file opens the preview before anything is sent, and the comment is typed
        // there.
        assertEquals("KsChatFilePreviewActivity", driver.top.javaClass.simpleName)
        driver.run("type input_text The minutes; click id_btn_send")

        val sent = chat.messageAdapter!!.messageList.last() as AttachmentMessageWrapper
        assertEquals(listOf("minutes.txt", "The minutes"), listOf(sent.filePath, sent.messageText))
        assertEquals(LoadState.SendSuccessful, sent.loadState)
        // A non-empty mediaId shows that the upload gave the file an id.
        assertTrue(sent.mediaId.isNotEmpty())
    }
}
