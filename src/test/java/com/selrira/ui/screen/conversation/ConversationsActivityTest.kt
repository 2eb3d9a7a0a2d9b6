/*
 * Checks the conversation overview that the start screen's show-all button opens. It expects five
 * conversations ordered by last message and a given preview text in the second row, and it filters
 * the list by title through the toolbar search view. A second test only checks that the list's
 * layout manager scrolls vertically. Both tests start from a freshly activated user and wait for
 * exactly five name labels before they assert anything.
 */
package com.selrira.ui.screen.conversation

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.selrira.driver.AppDriver
import com.selrira.driver.Steps
import com.selrira.mIdentity.R
import com.selrira.ui.screen.texts
import com.selrira.ui.screen.until
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.selrira.driver.FreshProcessRunner
import org.robolectric.annotation.Config

/** The conversation overview, sorted by the last message and searchable by title. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ConversationsActivityTest {

    @Test
    fun listsConversationsNewestFirstAndSearches() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE).click("ks_section_button_show_all")
            .until { texts("ks_id_label_name").size == 5 }
        assertEquals("ConversationsActivity", driver.top.javaClass.simpleName)
        assertEquals(listOf("Bob Brown", "Project team", "Account service", "Carol Clark", "Dave Dawson"),
            driver.texts("ks_id_label_name"))
        // Index 1 is the second row in newest-first order, the group, so this pins that group's
        // latest message as its secondary line.
        assertEquals("The stand-up moves to 9:30.", driver.texts("ks_id_label_secondary")[1])

        val search = driver.top.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.search).actionView as SearchView
        // The upper-case query still matches the lower-case title, so the filter ignores case.
        // Passing false sets the text without submitting it, so the list must react to the text
        // change alone.
        search.setQuery("TEAM", false)
        driver.settle()
        assertEquals(listOf("Project team"), driver.texts("ks_id_label_name"))
        // Clearing the query must bring back all five rows, not leave the single filtered one.
        search.setQuery("", false)
        driver.settle()
        assertEquals(5, driver.texts("ks_id_label_name").size)
    }

    @Test
    fun conversationListScrollsVertically() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE).click("ks_section_button_show_all")
            .until { texts("ks_id_label_name").size == 5 }
        assertTrue((driver.find("ks_id_table_view_chats") as RecyclerView).layoutManager!!.canScrollVertically())
    }
}
