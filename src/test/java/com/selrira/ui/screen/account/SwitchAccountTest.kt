/*
 * Drives the app through two activations on one device and checks which user the core and the
 * app's contact data treat as logged in. Each test starts from aliceAndBob, which activates alice,
 * logs her out to the login screen and runs the ADD_BOB steps, so bob ends up logged in. The tests
 * then check the state in three places: the top activity and screen text from the driver,
 * loggedInUserId from the core, and activatedUsers from ContactDataHandler.
 */
package com.selrira.ui.screen.account

import com.selrira.driver.AppDriver
import com.selrira.driver.FreshProcessRunner
import com.selrira.driver.Steps
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.wrapper.events.GetStateEventEvent
import com.selrira.wrapper.events.StartLoginEvent
import com.selrira.ui.screen.start.KsStartScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A user added, switched between the users, one deleted from the device. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SwitchAccountTest {

    /**
     * ADD_BOB begins with the login screen's account switch, so alice has to be logged out before
     * it runs.
     */
    private fun aliceAndBob(): AppDriver = AppDriver().start().run(Steps.ACTIVATE_ALICE).logOut().run(ADD_BOB)

    @Test
    fun addsAnotherUser() {
        val driver = aliceAndBob()
        assertEquals(KsStartScreenActivity::class.java, driver.top.javaClass)
        // bob was added last, so he is the one logged in, while alice stays activated on the
        // device.
        assertEquals("bob", loggedInUserId())
        // The ids are sorted so the check does not depend on the order in which activatedUsers
        // returns them.
        assertEquals(listOf("alice", "bob"), ContactDataHandler.getInstance().activatedUsers.map { it.userId }.sorted())
        // one start screen: back leaves the app
        assertEquals("== (no activity)", driver.back().screen().lines().first())
    }

    @Test
    fun switchesToTheOtherUser() {
        val driver = aliceAndBob().logOut()
        // the login screen offers the last logged-in user
        assertTrue(driver.screen(), driver.screen().contains("bob@default"))
        // Picks alice from the account list by her display name; the login screen then shows her
        // as alice@default and takes her PIN.
        driver.run("click ks_id_img_switch_account; text Alice Adams")
        assertTrue(driver.screen(), driver.screen().contains("alice@default"))
        driver.run("type ksedittext_login_pin_field 246813; click ksbutton_login_login")
        assertEquals(KsStartScreenActivity::class.java, driver.top.javaClass)
        assertEquals("alice", loggedInUserId())
    }

    @Test
    fun deletesAUserFromTheDevice() {
        // Swiping alice's row left shows a Delete action, which is then tapped by its text.
        val driver = aliceAndBob().logOut().run("click ks_id_img_switch_account; swipe ks_id_table_view_accounts Alice Adams left; text Delete")
        // alice leaves the list, the app's activated users and the core: the login offers bob only
        assertTrue(driver.screen(), "Alice Adams" !in driver.screen() && "Bob Brown" in driver.screen())
        assertEquals(listOf("bob"), ContactDataHandler.getInstance().activatedUsers.map { it.userId })
        // Asks the core for its state directly; with nobody logged in, the cast expects a
        // StartLoginEvent, whose user list is what the login screen offers.
        val login = KsEventHandlerStack.getInstance().sendEvent(GetStateEventEvent()).get() as StartLoginEvent
        assertEquals(listOf("bob"), login.userIdentifierList.map { it.userId })
    }
}
