package com.selrira.ui.screen.contacts.info

import com.selrira.driver.AppDriver
import com.selrira.driver.Steps
import com.selrira.ui.screen.contacts.info.group.KsGroupInfoActivity
import com.selrira.ui.screen.contacts.info.single.KsContactDetailsActivity
import com.selrira.ui.screen.contacts.info.single.KsContactInfoActivity
import com.selrira.ui.screen.openChat
import com.selrira.ui.screen.until
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.selrira.driver.FreshProcessRunner
import org.robolectric.annotation.Config

/** The information of a group and of one of its members, and the member's contact details. */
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

    @Test
    fun showsTheContactDetailsOfAMemberWithoutAPicture() {
        // from the overview: the group's chat, its information, bob's information (bob has no picture)
        val driver = AppDriver().start().run(Steps.ACTIVATE_ALICE)
            .run("click ks_section_button_show_all; text Project team; text Project team")
            .until { top is KsGroupInfoActivity && screen().contains("Bob Brown") }
            .run("text Bob Brown").until { top is KsContactInfoActivity && screen().contains("text_title: ") }
        // a finger's tap on the row "Contact details"
        driver.run("click text_title").until { screen().contains("bob@example.com") }
        val screen = driver.screen()
        assertTrue(screen, driver.top is KsContactDetailsActivity && screen.contains("label_user_name: Bob Brown") && screen.contains("text_title: bob@example.com"))
    }
}
