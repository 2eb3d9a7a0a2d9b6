package com.selrira.ui.screen.contacts.info

import com.selrira.driver.AppDriver
import com.selrira.driver.Steps
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.screen.contacts.info.group.KsGroupInfoActivity
import com.selrira.ui.screen.contacts.info.single.KsContactInfoActivity
import com.selrira.ui.screen.until
import com.selrira.ui.wrappers.contacts.GroupContactWrapper
import com.selrira.ui.wrappers.service.ScpContactManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.selrira.driver.FreshProcessRunner
import org.robolectric.annotation.Config

/** C5: the information of a group and of one of its members. */
@RunWith(FreshProcessRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class KsGroupInfoActivityTest {

    @Test
    fun showsGroupMembersAndAMembersInformation() {
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
            .until { ScpContactManager.getInstance().getContactByIdBlocking("default", "team") != null }
        // the group chat's contact, as the chat sets it before it opens the group information
        ContactDataHandler.getInstance().currentContact =
            ScpContactManager.getInstance().getContactByIdBlocking("default", "team") as GroupContactWrapper
        KsGroupInfoActivity.start(driver.top)
        driver.settle().until { top is KsGroupInfoActivity && screen().contains("Dave Dawson") }
        val screen = driver.screen()
        assertTrue(screen, driver.top is KsGroupInfoActivity && screen.contains("Project team") && screen.contains("Bob Brown") && screen.contains("Dave Dawson"))

        // a tapped member's information
        driver.clickText("Bob Brown").until { top is KsContactInfoActivity && screen().contains("Bob Brown") }
        assertTrue(driver.screen(), driver.top is KsContactInfoActivity && driver.screen().contains("Bob Brown"))
    }
}
