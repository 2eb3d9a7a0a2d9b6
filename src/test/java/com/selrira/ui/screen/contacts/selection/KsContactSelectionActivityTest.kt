/*
 * Drives the contact picker in import mode after activating the test user and checks which rows it
 * lists and what it hands back. The test starts the picker from the current top activity. It picks
 * one person and one group and confirms. It then reads the selection from the shared contact data
 * handler, so the picker must already have returned to its caller by then.
 */
package com.selrira.ui.screen.contacts.selection

import com.selrira.driver.AppDriver
import com.selrira.driver.Steps
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.screen.contacts.adapter.filter.ScreenType
import com.selrira.ui.screen.texts
import com.selrira.ui.screen.until
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.selrira.driver.FreshProcessRunner
import org.robolectric.annotation.Config

/** The contact picker, as the import of a document opens it (persons and groups, several at once). */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class KsContactSelectionActivityTest {

    @Test
    fun picksSeveralRecipients() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        // The caller is kept so the test can check that confirming closes the picker and lands
        // back on it.
        val caller = driver.top
        KsContactSelectionActivity.launch(caller, 8932, ScreenType.IMPORT, true)
        driver.until { texts("ks_id_label_name").size == 5 }
        assertEquals(listOf("Bob Brown", "Carol Clark", "Dave Dawson", "Erin Evans", "Project team"),
            driver.texts("ks_id_label_name"))

        driver.clickText("Bob Brown").clickText("Project team")
        driver.clickText("Confirm")
        assertEquals(caller, driver.top)
        assertEquals(listOf("Bob Brown", "Project team"), ContactDataHandler.getInstance().getSelectedContacts().map { it.title })
    }
}
