package com.selrira.ui.screen.contacts.info

import com.selrira.driver.AppDriver
import com.selrira.driver.Steps
import com.selrira.ui.screen.contacts.info.group.KsGroupInfoActivity
import com.selrira.ui.screen.contacts.info.single.KsContactInfoActivity
import com.selrira.ui.screen.openChat
import com.selrira.ui.screen.until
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
        // the group chat's title opens the group's information
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE).openChat("Project team").run("text Project team")
            .until { top is KsGroupInfoActivity && screen().contains("Dave Dawson") }
        val screen = driver.screen()
        assertTrue(screen, driver.top is KsGroupInfoActivity && screen.contains("Project team") && screen.contains("Bob Brown") && screen.contains("Dave Dawson"))

        // a tapped member's information
        driver.clickText("Bob Brown").until { top is KsContactInfoActivity && screen().contains("Bob Brown") }
        assertTrue(driver.screen(), driver.top is KsContactInfoActivity && driver.screen().contains("Bob Brown"))
    }
}
