package com.selrira.ui.screen.chat.base

import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.ui.LoadState
import com.selrira.ui.activity.KsDocumentSignActivity
import com.selrira.ui.screen.chat.normal.Ks2ChatActivity
import com.selrira.ui.screen.openChat
import com.selrira.ui.screen.until
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A camera photo, previewed, "Request signature": made a PDF, bob's field placed, the request sent in the chat. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PhotoSignatureRequestTest {
    @Test
    fun requestsASignatureOnAPhoto() {
        val d = AppDriver().start().run(Steps.ACTIVATE_ALICE).openChat("Bob Brown")
        val chat = d.top as Ks2ChatActivity
        d.run("click ks_id_btn_attach; text Photo; allow; photo")
        d.until { top.javaClass.simpleName == "KsChatFilePreviewActivity" }.run("menu ks_menu_item_sign_request")
        // the signing screen opens on the signer picker: bob's field placed, then the request sent with a text
        d.until { top is KsDocumentSignActivity }.run("text Bob Brown; click ks_id_button_positive; click ks_id_button_save_field")
        d.type("input_text", "Please sign").click("id_btn_send").until { top === chat }

        val sent = chat.messageAdapter!!.messageList.last() as SignatureRequestWrapper
        assertEquals(d.screen(), LoadState.SendSuccessful, sent.loadState)
        assertEquals(listOf("Please sign", "camera_image.pdf"), listOf(sent.messageText, sent.filePath))
        assertEquals(listOf("bob"), sent.signatureModels.map { it.userId })
        assertEquals("%PDF", String(sent.attachmentData!!, 0, 4))
    }
}
