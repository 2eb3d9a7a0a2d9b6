package com.selrira.ui.screen.chat.base

import android.content.Intent
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.ui.LoadState
import com.selrira.ui.screen.chat.normal.Ks2ChatActivity
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The user alice signs dave's request from the chat; the chat uploads the signed document and sends it as her response. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignMyselfTest {
    private fun request(d: AppDriver) =
        (d.top as Ks2ChatActivity).messageAdapter!!.messageList.filterIsInstance<SignatureRequestWrapper>().single()

    @Test
    fun signsARequestFromTheChat() {
        val d = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        d.launch(Intent(d.app, Ks2ChatActivity::class.java).putExtra("EXTRA_CHAT_ID", "conv-alice-dave"))
        d.run("click ks_btn_attach_download; click ks_image_attach_preview; text Sign here; " +
            "draw ks_drawing_sign_view 100,200 200,300 400,250; click ks_menu_item_ok; click ks_id_imageview_send_document")
        // back in the chat: the response is sent and the request shows alice's field signed
        val response = request(d).responsesList.single()
        assertEquals(LoadState.SendSuccessful, response.loadState)
        assertEquals(listOf(true), request(d).signatureModels.map { it.isSigned })
        // the message router keeps it: the chat opened again has alice's response with the uploaded document
        d.launch(Intent(d.app, Ks2ChatActivity::class.java).putExtra("EXTRA_CHAT_ID", "conv-alice-dave"))
        assertEquals(listOf("alice" to response.mediaId), request(d).responsesList.map { it.fromUserId to it.mediaId })
    }
}
