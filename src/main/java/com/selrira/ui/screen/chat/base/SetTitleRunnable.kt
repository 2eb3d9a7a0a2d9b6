package com.selrira.ui.screen.chat.base

import android.view.View
import com.selrira.ui.ResourceIds
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.screen.contacts.info.group.KsGroupInfoActivity
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.contacts.GroupContactWrapper

internal class SetTitleRunnable(
    private val title: String,
    private val activity: KsAbstractBaseChatActivity,
    private val contact: BaseContactWrapper
) : Runnable {
    /**
     * Silently skipped when the activity has no support action bar. A group chat's title opens the
     * group's information, which reads the group as the current contact.
     */
    override fun run() {
        val ab = activity.supportActionBar
        ab?.title = title
        if (contact is GroupContactWrapper) activity.findViewById<View>(ResourceIds.toolbar).setOnClickListener {
            ContactDataHandler.getInstance().currentContact = contact
            KsGroupInfoActivity.start(activity)
        }
    }
}
