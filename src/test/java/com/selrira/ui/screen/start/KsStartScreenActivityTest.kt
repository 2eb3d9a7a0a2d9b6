package com.selrira.ui.screen.start

import android.os.Looper
import com.selrira.driver.AppDriver
import com.selrira.driver.Steps
import androidx.recyclerview.widget.RecyclerView
import com.selrira.ui.screen.start.adapter.StartScreenAdapter
import com.selrira.ui.screen.account.logOut
import com.selrira.ui.screen.texts
import com.selrira.ui.screen.until
import com.selrira.wrapper.core.ChatRequests
import com.selrira.wrapper.core.ContactRequests
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.selrira.driver.FreshProcessRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The start screen after activation and login (its rows without a pull), its three sections and their live updates. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class KsStartScreenActivityTest {

    @Test
    fun showsChatsNewestFirstThenOwnAndPartnerServices() {
        val chats = listOf("Bob Brown", "Project team", "Account service", "Carol Clark", "Dave Dawson")
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE).until { texts("ks_start_screen_name").take(5) == chats }
        // the chats section comes first, then the services' rows
        assertEquals(chats, driver.texts("ks_start_screen_name").take(5))

        // own services (operator) and partner services, each by priority
        val adapter = (driver.find("ks_id_row_container") as RecyclerView).adapter as StartScreenAdapter
        assertEquals(listOf("Account service", "Online banking"), adapter.getServicesItem().items.map { it.contactWrapper?.title })
        assertEquals(listOf("Shop", "Claims"), adapter.getPartnerServicesItem().items.map { it.contactWrapper?.title })

        // after a logout and a login the rows come again, without a pull, also when the login's reload (and the
        // managers' update events) ends before the device has started the start screen
        driver.logOut().run("type ksedittext_login_pin_field 246813").find("ksbutton_login_login").performClick()
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        driver.settle().until { texts("ks_start_screen_name").take(5) == chats }
        assertEquals(chats, driver.texts("ks_start_screen_name").take(5))
    }

    @Test
    fun followsNewMessagesAndRenamedGroups() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE).until { texts("ks_start_screen_name").size >= 5 }
        ChatRequests.running().receiveText("conv-alice-carol", "acme/carol", "Are you there?")
        ContactRequests.running().renameGroup("team", "Team Alpha")
        driver.until { texts("ks_start_screen_name").take(3) == listOf("Carol Clark", "Bob Brown", "Team Alpha") }
        assertEquals(listOf("Carol Clark", "Bob Brown", "Team Alpha", "Account service", "Dave Dawson"),
            driver.texts("ks_start_screen_name").take(5))
    }
}
