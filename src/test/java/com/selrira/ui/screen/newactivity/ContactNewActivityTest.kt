/*
 * Checks two lists opened from the start screen. The new-activity list shows contacts, groups and
 * services sorted by title. A one-letter search narrows it to persons, groups and chat services
 * whose titles contain that letter. The services list, opened through the start screen adapter's
 * services item, must hold only the user's own services.
 */
package com.selrira.ui.screen.newactivity

import com.selrira.driver.AppDriver
import com.selrira.driver.Steps
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.selrira.mIdentity.R
import com.selrira.ui.screen.start.adapter.StartScreenAdapter
import com.selrira.ui.screen.texts
import com.selrira.ui.screen.until
import com.selrira.ui.screen.wait
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.selrira.driver.FreshProcessRunner
import org.robolectric.annotation.Config

/** The lists of contacts and services: new activity (with search) and own services. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ContactNewActivityTest {

    @Test
    fun newActivityListsContactsGroupsAndServicesByTitle() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE).click("ks_new_activity_item_root").wait()
            .until { texts("ks_id_label_name").size >= 6 }
        assertEquals("ContactNewActivity", driver.top.javaClass.simpleName)
        assertEquals(listOf("Account service", "Bob Brown", "Carol Clark", "Claims", "Dave Dawson", "Erin Evans"),
            driver.texts("ks_id_label_name").take(6))

        // the search matches persons, groups and chat services by title, web services never
        (driver.top.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.search).actionView as SearchView).setQuery("O", false)
        // Of the first six rows, two titles have no o, and the group further down the list has
        // one, so five rows remain.
        driver.until { texts("ks_id_label_name").size == 5 }
        assertEquals(listOf("Account service", "Bob Brown", "Carol Clark", "Dave Dawson", "Project team"),
            driver.texts("ks_id_label_name"))
    }

    @Test
    fun servicesShowAllListsOnlyOwnServices() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
        // the services row's "show all", below the chats
        ((driver.find("ks_id_row_container") as RecyclerView).adapter as StartScreenAdapter).getServicesItem().clickListener!!
            .onClick(driver.find("ks_id_row_container"))
        driver.until { texts("ks_id_label_name").isNotEmpty() }
        assertEquals(listOf("Account service", "Online banking"), driver.texts("ks_id_label_name"))
    }
}
