/*
 * Tests what happens when alice receives a signature request in conv-alice-dave. Tapping download
 * fills the request's attachment data, and tapping the preview passes that very wrapper to
 * DocumentDataHandler and opens KsDocumentSignActivity.
 */
package com.selrira.ui.chat.actions

import android.content.Intent
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.ui.data.DocumentDataHandler
import com.selrira.ui.screen.chat.normal.Ks2ChatActivity
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A signature request for alice is downloaded in the chat and handed to the document signing. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignatureRequestTest {
    @Test
    fun handsASignatureRequestToTheSigning() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        driver.launch(Intent(driver.app, Ks2ChatActivity::class.java).putExtra("EXTRA_CHAT_ID", "conv-alice-dave"))
        val chat = driver.top as Ks2ChatActivity
        // The conversation must hold exactly one signature request.
        val request = chat.messageAdapter!!.messageList.filterIsInstance<SignatureRequestWrapper>().single()
        // The request has exactly one signature field, and it is alice's.
        assertEquals(listOf("alice"), request.signatureModels.map { it.userId })

        driver.click("ks_btn_attach_download")
        assertNotNull(request.attachmentData)
        driver.click("ks_image_attach_preview")
        // assertSame checks that the signing screen gets the chat's own wrapper object.
        assertSame(request, DocumentDataHandler.getInstance().signatureRequest)
        assertEquals("KsDocumentSignActivity", driver.top.javaClass.simpleName)
    }
}
