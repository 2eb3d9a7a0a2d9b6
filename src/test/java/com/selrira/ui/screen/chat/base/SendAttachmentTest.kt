package com.selrira.ui.screen.chat.base

import android.app.Activity
import android.content.Intent
import android.net.Uri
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
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File

/** D5: a document chosen from the attachment sheet is previewed, uploaded and sent. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SendAttachmentTest {
    @Test
    fun sendsAChosenDocument() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        driver.launch(Intent(driver.app, Ks2ChatActivity::class.java).putExtra("EXTRA_CHAT_ID", "conv-alice-bob"))
        val chat = driver.top as Ks2ChatActivity
        driver.click("ks_id_btn_attach").clickText("Document")

        // the system's file chooser (outside the app) gives the chosen file back
        val file = File(driver.app.cacheDir, "minutes.txt").apply { writeText("Minutes of the meeting") }
        ReflectionHelpers.callInstanceMethod<Any>(chat, "dispatchActivityResult",
            ClassParameter.from(String::class.java, null),
            ClassParameter.from(Int::class.javaPrimitiveType, KsAbstractBaseChatActivity.FILE_SELECTOR_REQUEST_CODE),
            ClassParameter.from(Int::class.javaPrimitiveType, Activity.RESULT_OK),
            ClassParameter.from(Intent::class.java, Intent().setData(Uri.fromFile(file))),
            ClassParameter.from(String::class.java, "driver"))
        driver.settle()
        assertEquals("KsChatFilePreviewActivity", driver.top.javaClass.simpleName)
        driver.click("id_btn_send")

        val sent = chat.messageAdapter!!.messageList.last() as AttachmentMessageWrapper
        assertEquals("minutes.txt", sent.filePath)
        assertEquals(LoadState.SendSuccessful, sent.loadState)
        assertTrue(sent.mediaId.isNotEmpty())
    }
}
