package com.selrira.ui.fragment

import android.view.View
import android.view.ViewGroup
import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.driver.share
import com.selrira.ui.activity.KsDocumentSignActivity
import com.selrira.ui.activity.KsImportDocumentActivity
import com.selrira.ui.pdf.KsSignatureView
import com.selrira.ui.screen.account.ADD_BOB
import com.selrira.ui.screen.account.logOut
import com.selrira.ui.screen.document.Docs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.io.File
import java.nio.file.Files

/** A signature request's creation: alice places bob's signature field in a shared PDF and sends the request; bob finds it in the chat, at that place. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RequestSignaturesTest {
    /** The field's view over the document: its frame on the screen. */
    private fun field(d: AppDriver, viewIdName: String): android.graphics.Rect {
        val ctrl = (d.find(viewIdName) as ViewGroup).getChildAt(0) as ViewGroup
        val view = (0 until ctrl.childCount).map { ctrl.getChildAt(it) }.single { it is KsSignatureView }
        return android.graphics.Rect(view.left, view.top, view.right, view.bottom)
    }

    @Test
    fun requestsASignature() {
        val d = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        org.robolectric.Shadows.shadowOf(d.app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        d.share(File(Files.createTempDirectory("shared").toFile(), "contract.pdf").apply { writeBytes(Docs.pdf()) })
        d.clickText("Bob Brown").click("ks_id_button_positive")
        // the signing screen: a field for bob, placed and saved, then the request sent with a text
        // the field stays while time passes on the signing screen (it draws frames as the user places the field)
        d.run("menu ks_menu_item_sign_request; text Bob Brown; click ks_id_button_positive; wait 1000; click ks_id_button_save_field")
        val placed = field(d, "kspdfviewcreation_id")
        d.type("input_text", "Please sign").click("id_btn_send")
        repeat(100) { if (d.top !is KsDocumentSignActivity && d.top !is KsImportDocumentActivity) return@repeat; Thread.sleep(50); d.settle() }

        // bob on this device: the request in his chat with alice, his field to sign where alice placed it
        d.logOut().run(ADD_BOB).click("ks_section_button_show_all").clickText("Alice Adams")
        val list = d.find("ks_id_rv_chat_messages") as ViewGroup
        val row = (0 until list.childCount).map { list.getChildAt(it) }.single { r -> ArrayList<View>().also { r.findViewsWithText(it, "Please sign", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        for (id in listOf("ks_btn_attach_download", "ks_image_attach_preview")) {
            row.findViewById<View>(d.app.resources.getIdentifier(id, "id", d.app.packageName)).performClick()
            d.settle()
        }
        d.show("bob signs")
        val toSign = field(d, "kspdfviewsign_id")
        // positions go in whole percent of the page: the same place within 1% of the page's width and height
        val page = (d.find("kspdfviewsign_id").width - 32) / 100.0
        for ((a, b) in listOf(placed.left to toSign.left, placed.right to toSign.right)) assertEquals(a.toDouble(), b.toDouble(), page + 1)
        for ((a, b) in listOf(placed.top to toSign.top, placed.bottom to toSign.bottom)) assertEquals(a.toDouble(), b.toDouble(), page * 842 / 595 + 1)
    }
}
