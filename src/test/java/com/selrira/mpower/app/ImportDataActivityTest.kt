package com.selrira.mpower.app

import com.selrira.driver.AppDriver
import com.selrira.driver.Steps
import com.selrira.driver.share
import com.selrira.ui.activity.KsImportDocumentActivity
import com.selrira.ui.screen.document.Docs
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.selrira.driver.FreshProcessRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.file.Files

@RunWith(FreshProcessRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ImportDataActivityTest {
    /** Another app shares a file of the machine with this one. */
    private fun share(d: AppDriver, name: String, bytes: ByteArray): AppDriver =
        d.share(File(Files.createTempDirectory("shared").toFile(), name).apply { writeBytes(bytes) })

    /** Waits while the import sends in the background (upload, then a message to each contact) and closes. */
    private fun sent(d: AppDriver): AppDriver {
        repeat(100) { if (d.top !is KsImportDocumentActivity) return d; Thread.sleep(50); d.settle() }
        throw AssertionError("the import did not close:\n" + d.screen())
    }

    /** A PDF goes to the signing screen (here sent as it is, as an attachment with a text). */
    @Test
    fun importPdf() {
        val d = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        // the user lets the app read shared files in the system's dialog
        share(d, "contract.pdf", Docs.pdf()).run("allow").show("import")
        d.clickText("Bob Brown").click("ks_id_button_positive").show("pdf")
        d.type("input_text", "The contract").click("id_btn_send")
        sent(d).show("sent")
        d.click("ks_section_button_show_all").clickText("Bob Brown").show("chat")
        assertTrue(d.screen().contains("ks_attach_label: contract.pdf"))
    }

    /** An image goes to the preview, then as a photo attachment to the chosen contact. */
    @Test
    fun importImage() {
        val d = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        org.robolectric.Shadows.shadowOf(d.app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.RED) }
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        share(d, "photo.png", png).show("import")
        d.clickText("Bob Brown").click("ks_id_button_positive").show("preview")
        d.type("input_text", "A photo").click("id_btn_send")
        sent(d).click("ks_section_button_show_all").clickText("Bob Brown").show("chat")
        assertTrue(d.screen().contains("ks_attach_label: photo.png"))
    }

    /** A video goes to the preview as well, then as an attachment to the chosen contact. */
    @Test
    fun importVideo() {
        val d = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        org.robolectric.Shadows.shadowOf(d.app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        share(d, "clip.mp4", ByteArray(4096) { it.toByte() }).show("import")
        d.clickText("Bob Brown").click("ks_id_button_positive").show("preview")
        d.type("input_text", "A clip").click("id_btn_send")
        sent(d).click("ks_section_button_show_all").clickText("Bob Brown").show("chat")
        assertTrue(d.screen().contains("ks_attach_label: clip.mp4"))
    }

    /** Without a chosen contact the import ends with a message and hands the sharing app a cancel. */
    @Test
    fun cancelledContactChoice() {
        val d = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        org.robolectric.Shadows.shadowOf(d.app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        share(d, "contract.pdf", Docs.pdf()).click("ks_id_button_negative").clickText("Leave").show("cancelled")
        assertTrue(d.screen().contains("The import was canceled."))
        d.clickText("OK")
        assertTrue(d.top !is KsImportDocumentActivity && d.top !is ImportDataActivity)
    }
}
