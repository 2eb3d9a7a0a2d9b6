/*
 * Builds and keeps a RecyclerView list of contact wrappers for several screens, with sticky letter
 * headers, fast-scroll section text and text filtering. Contacts come from the ScpContactManager
 * singleton through a ContactsCallback, and the screen type decides which ContactsFilter function
 * is passed along with the request. Every result, success or error, goes through submitContacts,
 * which narrows the list for ADD_SIGNER, drops the own user, sorts by lowercased title and hands
 * the list to the base adapter and the optional listener. The adapter registers as an observer on
 * construction and on attach, unregisters on detach, and reloads the whole list on any of the
 * listed update types. The section letter, the header id and the header text all come from
 * getSectionLetter.
 */
package com.selrira.ui.screen.contacts.adapter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.Filter

import androidx.recyclerview.widget.RecyclerView

import com.selrira.ui.LayoutIds
import com.selrira.ui.api.ast.requests.ContactAddRequest
import com.selrira.ui.api.ast.requests.ContactEditRequest
import com.selrira.ui.api.ast.requests.ContactMetaDataEvent
import com.selrira.ui.api.ast.requests.ContactRemoveRequest
import com.selrira.ui.api.ast.requests.ContactSendRequest
import com.selrira.ui.api.ast.requests.ContactsAddEvent
import com.selrira.ui.api.ast.requests.ContactsRemoveEvent
import com.selrira.ui.api.ast.requests.EcoUserJoin
import com.selrira.ui.api.ast.requests.EcoUserLeave
import com.selrira.ui.api.ast.requests.ListDetailsDelete
import com.selrira.ui.api.ast.requests.ListDetailsEvent
import com.selrira.ui.api.ast.requests.ListDetailsUpdate
import com.selrira.ui.api.proxy.AbstractService
import com.selrira.ui.api.proxy.ServiceArgument
import com.selrira.ui.api.proxy.ServiceDispatcher
import com.selrira.ui.contacts.ContactsCallback
import com.selrira.ui.contacts.ContactsFilter
import com.selrira.ui.screen.contacts.adapter.viewholder.ContactViewHolder
import com.selrira.ui.screen.contacts.adapter.viewholder.HeaderViewHolder
import com.selrira.ui.screen.contacts.adapter.callback.ContactListCallback
import com.selrira.ui.screen.contacts.adapter.callback.ContactSelectionCallback
import com.selrira.ui.screen.contacts.adapter.filter.ContactFilter
import com.selrira.ui.screen.contacts.adapter.filter.ContactFilterCallback
import com.selrira.ui.screen.contacts.adapter.filter.ScreenType
import com.selrira.ui.utils.extensions.inflate
import com.selrira.ui.utils.extensions.launchMain
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.widgets.recylerview.StickyHeaderDecoration.StickyHeaderAdapter
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.utils.widgets.recylerview.base.KsBaseRecyclerViewAdapter
import com.selrira.ui.utils.widgets.recylerview.fastscroll.FastScrollRecyclerView
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.contacts.GroupContactWrapper
import com.selrira.ui.wrappers.contacts.PersonContactWrapper
import com.selrira.ui.wrappers.contacts.ServiceContactWrapper
import com.selrira.ui.wrappers.contacts.ServiceProviderNode
import com.selrira.ui.wrappers.service.ScpContactManager
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.ServiceAttributesModifiedEvent
import com.selrira.wrapper.events.ServiceAttributesRemovedEvent

import java.util.Locale

/**
 * Adapter to create list of contacts regardless usage of contact list
 * (forwarding messages, adding signers etc.)
 */
class ContactsAdapter(
    private val context: Context,
    private val screenType: ScreenType,
    private val isMultiSelectionEnabled: Boolean = false,
    private val contactDataListener: ContactListCallback? = null,
    private val clickListener: ItemClickListener<BaseContactWrapper>? = null,
    private val contactSelectionListener: ContactSelectionCallback? = null,
    private var currentContactInChatConversation: String? = null,
) : KsBaseRecyclerViewAdapter<BaseContactWrapper, ItemClickListener<BaseContactWrapper>, ContactViewHolder>(clickListener),
    ServiceDispatcher,
    FastScrollRecyclerView.SectionTextProvider,
    StickyHeaderAdapter {

    private var currentServiceVersion = ""

    // The logged-in user's id; this contact is left out of the list.
    private var ownUserId: String? = null

    init {
        logDebug(
            "screenType = $screenType,\n" +
                    " isMultiSelectionEnabled = $isMultiSelectionEnabled,\n" +
                    " contactDataListener = ${contactDataListener == null},\n " +
                    " clickListener = ${clickListener == null}," +
                    "\n contactSelectionListener = ${contactSelectionListener == null}," +
                    "\n currentContactInChatConversation = ${currentContactInChatConversation ?: ""}\n",
            "init",
            "ContactsAdapter"
        )
        // Registration also happens in onAttachedToRecyclerView, so a repeated addObserver for the
        // same adapter is left to ScpContactManager to handle.
        ScpContactManager.getInstance().addObserver(this)
        // Enables the base adapter's filtering, which separates getItems() from
        // getItems(ignoreFilter = true) as used below.
        setFilteringEnabled(true)
    }

    /**
     * Used only for ADD_SIGNER. It makes the same getContactList call as lateFilterBehavior, with
     * the same filter function and the same hand-off to submitContacts; only the logged text
     * differs.
     */
    private fun earlyPreFilterBehavior() {
        logDebug("Called", "earlyPreFilterBehavior", "NewActivityContactsAdapter")
        ScpContactManager.getInstance().getContactList(object : ContactsCallback() {
            override fun onContactsLoaded(contactWrapperList: List<BaseContactWrapper>) {
                logDebug(
                    "contactWrapperList size = ${contactWrapperList.size} " +
                            "currentContactInChatConversation =${currentContactInChatConversation} " +
                            "currentServiceVersion = ${currentServiceVersion}",
                    "earlyPreFilterBehavior | call",
                    "ContactsAdapter"
                )
                submitContacts(contactWrapperList)
            }

            override fun onError(type: ErrorType?, errorDescription: String, errorCode: Int) {
                logError(
                    "errorType = [$type], errorDescription = [$errorDescription], errorCode = [$errorCode]",
                    "earlyPreFilterBehavior | onFailure",
                    "ContactsAdapter"
                )
                // On failure an empty list is submitted, so the shown list is cleared and
                // contactDataListener is told about zero contacts rather than nothing.
                submitContacts(emptyList())
            }
        }, getFilterMethod())
    }

    /**
     * Used for every screen type except ADD_SIGNER.
     */
    private fun lateFilterBehavior() {
        logDebug("Called", "lateFilterBehavior", "NewActivityContactsAdapter")
        ScpContactManager.getInstance().getContactList(object : ContactsCallback() {
            override fun onContactsLoaded(contactWrapperList: List<BaseContactWrapper>) {
                logDebug(
                    "contactWrapperList = [${contactWrapperList.size}]",
                    "lateFilterBehavior | call",
                    "ContactsAdapter"
                )
                submitContacts(contactWrapperList)
            }

            override fun onError(type: ErrorType?, errorDescription: String, errorCode: Int) {
                logError(
                    "errorType = [$type], errorDescription = [$errorDescription], errorCode = [$errorCode]",
                    "lateFilterBehavior | onFailure",
                    "ContactsAdapter"
                )
                submitContacts(emptyList())
            }
        }, getFilterMethod())
    }

    /**
     * Returns the filter applied to the loaded contact list for the current screen type.
     */
    private fun getFilterMethod(): (List<BaseContactWrapper>) -> List<BaseContactWrapper> {
        logDebug("Screen type : $screenType", "getFilterMethod", "ContactsAdapter")

        // The when has no else branch, so it must cover every ScreenType value; a new value needs
        // a mapping here before it compiles. FORWARD and IMPORT share the same filter.
        return when (screenType) {
            ScreenType.PARTNERS -> ContactsFilter::filterPartners
            ScreenType.OPERATORS -> ContactsFilter::filterOperators
            ScreenType.ADD_SIGNER -> ContactsFilter::filterOnlyVisibleContacts
            ScreenType.FORWARD -> ContactsFilter::filterPersonsGroupsOnly
            ScreenType.IMPORT -> ContactsFilter::filterPersonsGroupsOnly
            ScreenType.NEW_ACTIVITY -> ContactsFilter::filterAllVisibleOnlyHighestServiceVersion
        }
    }

    /**
     * Handles updates for complete contact list.
     */
    override fun dispatch(abstractService: AbstractService, update: ServiceArgument) {
        logDebug("abstractService = [$abstractService], update = [$update]", "update", "ContactsAdapter")
        // Both the type check and the reload run inside launchMain.
        launchMain {
            when (update) {
                is ContactMetaDataEvent,
                is ContactsAddEvent,
                is ContactsRemoveEvent,
                is ListDetailsUpdate,
                is ListDetailsEvent,
                is ContactEditRequest,
                is ListDetailsDelete,
                is EcoUserJoin,
                is EcoUserLeave,
                is ServiceAttributesModifiedEvent,
                is ServiceAttributesRemovedEvent,
                is ContactRemoveRequest,
                is ContactAddRequest,
                is ContactSendRequest -> {
                    logDebug("Get contact list SP async", "update", "ContactsAdapter")
                    // Each matching update triggers a complete reload of the list, not an
                    // incremental change to the current items.
                    loadContactListAsync()
                }
                else -> logError("Unexpected type of ${update::class.simpleName}", "update", "ContactsAdapter")
            }
        }
    }

    /**
     * Replaces the shown items with a new list. The input is copied with toMutableList, so the
     * caller's list is not changed.
     */
    fun submitContacts(contactWrapperList: List<BaseContactWrapper>) {
        var resultContactList: MutableList<BaseContactWrapper> = contactWrapperList.toMutableList()
        // Example: if the conversation contact "u1" is a group with members m1 and m2, the list
        // becomes [m1, m2]. If "u1" is a person, only that person remains. If nothing matches, the
        // list is empty. The contains checks keep out duplicates by equals.
        if (screenType == ScreenType.ADD_SIGNER && !TextUtils.isEmpty(currentContactInChatConversation)) {
            resultContactList.clear()
            logDebug(
                "currentContactInChatConversation " + currentContactInChatConversation,
                "executeContacts",
                "ContactsAdapter"
            )
            // Only the contact of the current conversation is kept; a group contributes its members
            for (contactWrapper in contactWrapperList) {
                if (contactWrapper.userId == currentContactInChatConversation) {
                    if (contactWrapper is GroupContactWrapper) {
                        contactWrapper.groupMembers.forEach { member ->
                            if (!resultContactList.contains(member)) {
                                resultContactList.add(member)
                            }
                        }
                    } else {
                        if (!resultContactList.contains(contactWrapper)) {
                            resultContactList.add(contactWrapper)
                        }
                    }
                }
            }
        }

        // The own user is removed after the narrowing step, so in ADD_SIGNER it also drops out of
        // an expanded group's members. A null ownUserId removes nothing.
        ownUserId?.let { ownId -> resultContactList.removeAll { it.userId == ownId } }

        logDebug("resultContactList = ${resultContactList.size}", "executeContacts", "ContactsAdapter")

        // Sorting by title alone means groups, persons and services are mixed by title and not
        // grouped by type.
        val sortedResult = resultContactList
            .sortedWith(TitleComparator())
            .toMutableList()

        logDebug("sortedResult = ${sortedResult.size}", "executeContacts", "ContactsAdapter")

        // The adapter and contactDataListener receive the same sorted list instance.
        setItems(sortedResult)
        contactDataListener?.onContactsLoaded(sortedResult)
    }

    fun filterContacts(filterText: String) {
        // A new ContactFilter is built on each call from the current unfiltered items.
        // Filter.filter returns at once, and the result arrives later through the callback in
        // createFilter.
        createFilter().filter(filterText)
    }

    /**
     * Groups use displayName first, then title, then userId. A group with an empty displayName and
     * a null title named by userId "x9" gets 'X'. Types not listed here give '#'.
     */
    private fun getSectionLetter(wrapper: BaseContactWrapper): Char {
        val letter = when (wrapper) {
            is PersonContactWrapper -> wrapper.title ?: ""
            is GroupContactWrapper -> {
                val displayName = wrapper.displayName
                when {
                    displayName.isNotEmpty() == true -> wrapper.displayName
                    (wrapper.title ?: "").isNotEmpty() -> wrapper.title ?: ""
                    else -> wrapper.userId
                }
            }
            is ServiceContactWrapper -> wrapper.title ?: ""
            is ServiceProviderNode -> wrapper.title ?: ""
            else -> ""
        }

        // A blank name after trimming gives '#'. Otherwise the section letter is its first character,
        // uppercased: " maria" gives 'M'.
        return letter.trim().firstOrNull()?.uppercaseChar() ?: '#'
    }

    /**
     * The filter works on a snapshot of the unfiltered items taken now. Items submitted later are
     * not seen by a filter already created.
     */
    private fun createFilter(): Filter {
        return ContactFilter(
            getItems(ignoreFilter = true),
            object : ContactFilterCallback {
                override fun onFilterResult(filteredList: MutableList<BaseContactWrapper>) {
                    // The filtered result replaces the visible items, and notifyDataSetChanged
                    // redraws the whole list, including its headers.
                    this@ContactsAdapter.updateItems(filteredList)
                    this@ContactsAdapter.notifyDataSetChanged()
                }
            }
        )
    }

    /**
     * The lock only covers starting the request. submitContacts runs whenever getContactList
     * invokes the callback, which can be after the lock is released.
     */
    @Synchronized
    fun loadContactListAsync() {
        logDebug("screenType = $screenType", "getContactListSPAsync", "ContactsAdapter")

        when (screenType) {
            ScreenType.ADD_SIGNER -> earlyPreFilterBehavior()
            else -> lateFilterBehavior()
        }
    }

    /**
     * Searches the unfiltered items, so a contact hidden by the current text filter is still
     * found. Returns null when no item matches.
     */
    fun findContactByConversationId(conversationId: String): BaseContactWrapper? {
        return getItems(ignoreFilter = true).find { wrapper -> wrapper.conversationId == conversationId }
    }

    /**
     * A negative position, or a position with no item, gives an empty section text.
     */
    override fun getSectionText(position: Int): String {
        if (position >= 0) {
            return getItem(position)?.let { item -> getSectionLetter(item).toString() } ?: ""
        }
        return ""
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        HeaderViewHolder(parent.inflate(LayoutIds.ks_layout_item_header))

    /**
     * Reads getItems() without ignoreFilter = true, unlike findContactByConversationId and
     * createFilter.
     */
    fun getSelectedContacts(): List<BaseContactWrapper> {
        return mutableListOf<BaseContactWrapper>().apply {
            getItems().forEach { wrapper ->
                if (wrapper.isSelected) {
                    add(wrapper)
                }
            }
        }
    }

    override fun onBindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast assumes the holder was made by onCreateHeaderViewHolder; any other holder type
        // throws ClassCastException.
        val headerViewHolder = viewHolder as HeaderViewHolder
        headerViewHolder.titleView.text =
            getItem(position)?.let { item -> getSectionLetter(item).toString() } ?: ""
    }

    /**
     * The id is the letter's char code, so 'M' gives 77 and '#' gives 35. Items with the same
     * letter get the same id, and -1 is returned when there is no item at the position.
     */
    override fun getHeaderId(position: Int): Long {
        return getItem(position)?.let { item -> getSectionLetter(item).code.toLong() } ?: -1L
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        // A position with no item is left unbound.
        getItem(position)?.let { contactWrapper ->
            holder.bindItem(contactWrapper)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        // Every row holder gets the same multi-selection flag and listeners, so selection
        // behaviour is fixed for the adapter's lifetime.
        return ContactViewHolder(
            parent.inflate(LayoutIds.ks_item_contact),
            context,
            isMultiSelectionEnabled,
            clickListener,
            contactSelectionListener
        )
    }

    /**
     * Marks every item with a matching userId. No notify call is made, so the rows only show the
     * change when they are bound again.
     */
    fun setContactSelected(contactId: String, selected: Boolean) {
        getItems().forEach {
            if (it.userId == contactId) {
                it.isSelected = selected
            }
        }
    }

    fun setOwnUserId(ownUserId: String?) {
        // Takes effect on the next submitContacts call.
        this.ownUserId = ownUserId
    }

    /**
     * Only read by submitContacts for ADD_SIGNER, and takes effect on the next load or submit.
     */
    fun setCurrentContactInChatConversation(currentContactInChatConversation: String?) {
        this.currentContactInChatConversation = currentContactInChatConversation
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        logDebug("scpService.addObserver", "onAttachedToRecyclerView", "ContactsAdapter")
        // The single-selection flag lives on ContactViewHolder, not on this adapter. It is reset
        // here so the state of an earlier list does not carry over.
        ContactViewHolder.isSelectionActive = false
        // Registers again on attach, which covers an adapter that was detached and later
        // reattached.
        ScpContactManager.getInstance().addObserver(this)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        logDebug("scpService.removeObserver", "onDetachedFromRecyclerView", "ContactsAdapter")
        // Resets the shared selection flag and stops updates once the list is gone.
        ContactViewHolder.isSelectionActive = false
        ScpContactManager.getInstance().removeObserver(this)
    }

    /**
     * Compares titles lowercased in the default locale, so "bob" sorts after "Alice" because
     * "alice" < "bob". compareValues puts null titles before any non-null title.
     */
    private class TitleComparator : Comparator<BaseContactWrapper> {
        override fun compare(a: BaseContactWrapper, b: BaseContactWrapper): Int {
            val titleA = a.title?.lowercase(Locale.getDefault())
            val titleB = b.title?.lowercase(Locale.getDefault())
            return compareValues(titleA, titleB)
        }
    }
}
