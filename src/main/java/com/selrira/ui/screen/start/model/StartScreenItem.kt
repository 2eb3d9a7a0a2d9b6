/*
 * Holds the data for one start screen entry, filled through chained setters that each store their
 * argument and return the same instance. Outside code can read every property but can change it
 * only through these setters.
 */
package com.selrira.ui.screen.start.model

import android.view.View
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.conversations.ConversationWrapperInterface

class StartScreenItem {
    var contactWrapper: BaseContactWrapper? = null
        private set

    var description: String = ""
        private set

    var conversationWrapper: ConversationWrapperInterface? = null
        private set

    var position: Int = 0
        private set

    var clickListener: View.OnClickListener? = null
        private set


    fun setContactWrapper(contactWrapper: BaseContactWrapper): StartScreenItem {
        this.contactWrapper = contactWrapper
        return this
    }

    fun setDescription(description: String): StartScreenItem {
        this.description = description
        return this
    }

    fun setConversationWrapper(conversationWrapper: ConversationWrapperInterface): StartScreenItem {
        this.conversationWrapper = conversationWrapper
        return this
    }

    fun setPosition(position: Int): StartScreenItem {
        // A negative position is ignored and the previous value stays, so setPosition(-1) on a new
        // item leaves position at 0.
        if (position >= 0) this.position = position
        return this
    }

    fun setClickListener(clickListener: View.OnClickListener): StartScreenItem {
        this.clickListener = clickListener
        return this
    }

}
