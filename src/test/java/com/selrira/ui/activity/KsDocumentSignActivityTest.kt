package com.selrira.ui.activity

import android.content.Intent
import com.selrira.driver.AppDriver
import com.selrira.driver.Steps
import com.selrira.ui.data.DocumentDataHandler
import com.selrira.ui.screen.document.Docs
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper
import com.selrira.wrapper.events.BoxInfo
import com.selrira.wrapper.events.MessageStatus
import android.graphics.RectF
import com.selrira.wrapper.core.SigningRequests
import com.tom_roush.pdfbox.pdmodel.PDDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.security.Signature
import org.junit.runner.RunWith
import com.selrira.driver.FreshProcessRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.util.Date

@RunWith(FreshProcessRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class KsDocumentSignActivityTest {

    private fun request(pdf: ByteArray, vararg fields: SignatureRequestWrapper.SignatureField) = SignatureRequestWrapper(
        "bob", "default", fields.toList(), "application/pdf", "contract.pdf", pdf.size.toLong(), "", "", "c1", "Please sign",
        BoxInfo.INBOX, MessageStatus.RECEIVED, "3", "default", "bob", Date(), pdf)

    @Test
    fun signDocument() {
        val d = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        // what the chat's signature request item hands over when alice taps a document she is to sign
        DocumentDataHandler.getInstance().signatureRequest =
            request(Docs.pdf(), SignatureRequestWrapper.SignatureField("alice", "default", 100, 100, 300, 180, 1, "f1", false),
                SignatureRequestWrapper.SignatureField("bob", "default", 320, 100, 520, 180, 1, "f2", false))
        d.launch(Intent(d.app, KsDocumentSignActivity::class.java).putExtra("UseCase", "useCaseSignPdf")).show("sign")
        // only alice's field is hers to sign; she has no handwriting yet, so she is asked for it
        assertEquals(1, d.screen().lines().count { it.endsWith(": Sign here") })
        d.clickText("Sign here")
        d.run("draw ks_drawing_sign_view 100,200 200,300 400,250")
        d.click("ks_menu_item_ok").show("placed")
        d.click("ks_id_imageview_send_document").show("sent")
        // the signed document: one signature by the field's signer, made with alice's key in the core, over the signed ranges
        val signed = DocumentDataHandler.getInstance().signatureRequest!!.attachmentData
        PDDocument.load(signed).use { doc ->
            val signature = doc.signatureDictionaries.single()
            val key = SigningRequests.publicKey("default", "alice")!!
            val check = Signature.getInstance("SHA256withRSA").apply { initVerify(key); update(signature.getSignedContent(signed)) }
            assertTrue(check.verify(signature.getContents(signed).copyOf(256)))
            // alice's field at its place on its page; bob's stays in the request, unsigned, for him
            assertEquals(RectF(100f, 100f, 300f, 180f), doc.getPage(0).annotations.single().rectangle.let { RectF(it.lowerLeftX, it.lowerLeftY, it.upperRightX, it.upperRightY) })
            assertEquals(listOf(true, false), DocumentDataHandler.getInstance().signatureRequest!!.signatureModelWrappers.map { it.isSigned })
        }
        // opened again read-only, as the chat does for a document that is not (or no longer) the user's to sign
        d.launch(Intent(d.app, KsDocumentSignActivity::class.java).putExtra("UseCase", "useCaseDocumentReadOnly")).show("read-only")
        assertEquals(1, (d.find("kspdfviewreadonly_id") as com.selrira.ui.pdf.KsPdfBase).getPdfPageSizes().size)
    }
}
