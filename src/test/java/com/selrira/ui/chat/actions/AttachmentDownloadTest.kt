/*
 * Tests how an attachment message in a chat is downloaded. Each test activates alice and opens a
 * conversation by EXTRA_CHAT_ID. It taps the download button and reads the message wrapper in the
 * chat's adapter to see what the download left behind. The first test downloads the one attachment
 * that conv-alice-bob holds and opens it with a second tap. The second injects an attachment whose
 * mediaId the server does not hold and expects no data and a DownloadFailed state.
 */
package com.selrira.ui.chat.actions

import android.content.Intent
import com.selrira.driver.AppDriver
import com.selrira.driver.Steps
import com.selrira.ui.LoadState
import com.selrira.ui.screen.chat.normal.Ks2ChatActivity
import com.selrira.wrapper.core.ChatRequests
import com.selrira.ui.wrappers.messages.AttachmentMessageWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import com.selrira.driver.FreshProcessRunner
import org.robolectric.annotation.Config

/** A received attachment is downloaded with a tap and opened for review with the next. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AttachmentDownloadTest {
    @Test
    fun downloadsAndOpensAReceivedAttachment() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        driver.launch(Intent(driver.app, Ks2ChatActivity::class.java).putExtra("EXTRA_CHAT_ID", "conv-alice-bob"))
        val chat = driver.top as Ks2ChatActivity
        // single() requires the conversation to hold exactly one attachment message.
        val attachment = chat.messageAdapter!!.messageList.filterIsInstance<AttachmentMessageWrapper>().single()

        driver.click("ks_btn_attach_download")
        // The downloaded bytes, decoded with the default charset, must be exactly the file's text.
        assertEquals("1. Budget\n2. Planning\n3. Other business", String(attachment.attachmentData!!))

        // A second tap, on the preview, opens the review screen. It is compared by simple name,
        // without importing its class.
        driver.click("ks_image_attach_preview")
        assertEquals("KsChatFileReviewActivity", driver.top.javaClass.simpleName)
    }

    /** An attachment whose media the server does not hold is not downloaded; the download can be tried again. */
    @Test
    fun aMissingMediaIsNotDownloaded() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        driver.launch(Intent(driver.app, Ks2ChatActivity::class.java).putExtra("EXTRA_CHAT_ID", "conv-alice-carol"))
        val chat = driver.top as Ks2ChatActivity
        // Injects an incoming message into the running core for this conversation, sent by
        // acme/carol. Its mediaContent names a mediaId that the server does not hold.
        ChatRequests.running().receive("conv-alice-carol", "acme/carol", "", """{"processId":"","version":3,"messageType":"attachmentMessage",
            "messageContent":{"messageText":""},"mediaContent":{"contentType":"text/plain","fileName":"gone.txt","fileSize":4,
            "mediaId":"media-gone","mediaSecurity":{"secrets":{},"signature":""}}}""")
        // Settling lets the chat add the new message, so last() below is that message.
        driver.settle()
        val attachment = chat.messageAdapter!!.messageList.last() as AttachmentMessageWrapper
        // The wrapper's filePath holds the fileName from the message.
        assertEquals("gone.txt", attachment.filePath)

        driver.click("ks_btn_attach_download")
        // The failed download leaves no data behind.
        assertNull(attachment.attachmentData)
        assertEquals(LoadState.DownloadFailed, attachment.loadState)
    }
}
