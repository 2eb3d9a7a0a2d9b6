/*
 * Opens the info page and handles three rows in turn. For each row it scrolls to it, taps it,
 * checks the URL the web view loaded and the screen title, and goes back. Each triple holds the
 * row's label string, the page path and the string expected as title.
 */
package com.selrira.ui.screen.info

import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.selrira.driver.FreshProcessRunner
import com.selrira.ui.R
import com.selrira.ui.screen.preferences.SettingsSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The info screen's licences, legal entity and contact rows open the app config's pages. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class InfoWebPagesTest {
    @Test
    fun theRowsOpenTheirPagesInTheTrustedWebView() {
        val driver = SettingsSteps.openSettings().run("text Info")
        val rows = listOf(
            Triple(R.string.ks_ast_005_infoscreen_view_button_licences, "licences", R.string.ks_ast_005_infoscreen_view_button_licences),
            Triple(R.string.ks_ast_005_infoscreen_view_label_legalentity, "legal", R.string.ks_ast_005_infoscreen_view_label_legalentity),
            Triple(R.string.ks_ast_005_infoscreen_view_label_contactinformation, "contact", R.string.ks_ast_005_infoscreen_view_button_contact_description))
        for ((row, path, title) in rows) {
            // The licences row is at the top of the list and the other two are at the bottom, so
            // the test scrolls to the first or the last item before tapping.
            driver.top.findViewById<RecyclerView>(R.id.recycler_view_info).apply { scrollToPosition(if (path == "licences") 0 else adapter!!.itemCount - 1) }
            driver.settle().clickText(driver.app.getString(row))
            val url = shadowOf(driver.find("ks_web_view") as WebView).lastLoadedUrl
            assertEquals("http://localhost:8480/$path", url)
            // The contact row's page takes its title from the button description string, not from
            // the row label, so only that triple has a different third value.
            assertTrue(driver.screen(), "-: ${driver.app.getString(title)}\n" in driver.screen())
            driver.back()
        }
    }
}
