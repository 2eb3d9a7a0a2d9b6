package com.selrira.ui.pdf

import com.selrira.ui.screen.document.Docs
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper
import com.selrira.wrapper.events.BoxInfo
import com.selrira.wrapper.events.Message
import com.selrira.wrapper.events.MessageStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

/** Signature field positions: PDF units on the device, percent of the page in the message. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FieldPlacementTest {
    private fun corners(w: SignatureRequestWrapper) = w.signatureModels.single().let { listOf(it.bottomLeftX, it.bottomLeftY, it.topRightX, it.topRightY) }

    @Test
    fun aFieldSentInPercentIsPlacedWhereItWasCreated() {
        val pdf = Docs.pdf() // A4: 595 x 842
        val field = SignatureRequestWrapper.SignatureField("bob", "default", 120, 300, 360, 420, 1, "f1", false)
        val created = SignatureRequestWrapper("alice", "default", listOf(field), "application/pdf", "contract.pdf", pdf.size.toLong(),
            "media-1", "{\"secrets\":{},\"signature\":\"s\"}", "c1", "Please sign", BoxInfo.OUTBOX, MessageStatus.NOT_SENT, "3", "default", "alice", Date(), pdf)
        // the creator's view: a wrapper made on the device keeps its PDF units; sent, they go in percent
        val creator = KsPdfViewSigning(RuntimeEnvironment.getApplication())
        creator.setDocument(created)
        assertEquals(listOf(120, 300, 360, 420), corners(creator.signatureRequestWrapper))
        creator.translateSignaturesPdfToPercent(creator.signatureRequestWrapper)
        val json = creator.signatureRequestWrapper.toJson().toString()

        // the signer's view: the received request's percent back in PDF units of the page (whole percent: within 1%)
        val received = SignatureRequestWrapper(Message("c1", "m1", json, "default", "alice", "2026-01-01T10:00:00.000",
            BoxInfo.INBOX, MessageStatus.RECEIVED, ArrayList(), "", ""))
        received.attachmentData = pdf
        val signer = KsPdfViewSigning(RuntimeEnvironment.getApplication())
        signer.setDocument(received)
        val placed = corners(signer.signatureRequestWrapper)
        listOf(120, 300, 360, 420).zip(listOf(6, 9, 6, 9)).forEachIndexed { i, (want, within) -> assertEquals(want.toDouble(), placed[i].toDouble(), within.toDouble()) }
        // the chat's request stays as received; the view's own copy set again is not converted twice
        assertTrue(received.isFormatInPercent)
        signer.setDocument(signer.signatureRequestWrapper)
        assertEquals(placed, corners(signer.signatureRequestWrapper))
    }
}
