/*
 * Sorts conversations newest first by their last message's timestamp, and puts those with no last
 * message or timestamp last.
 */
package com.selrira.ui.screen.conversation

import com.selrira.ui.wrappers.conversations.ConversationWrapperInterface

class ConversationDateComparator<T : ConversationWrapperInterface>: Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(o2.getLastMessage()?.getTimestamp(),
            o1.getLastMessage()?.getTimestamp())
    }
}
