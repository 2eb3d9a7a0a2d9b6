package com.selrira.ui.screen.chat.base

import com.selrira.ui.wrappers.contacts.BaseContactWrapper

internal class SetTitleRunnable(
    private val title: String,
    private val activity: KsAbstractBaseChatActivity,
    private val contact: BaseContactWrapper
) : Runnable {
    /**
     * Silently skipped when the activity has no support action bar.
     */
    override fun run() {
        val ab = activity.supportActionBar
        ab?.title = title
    }
}
