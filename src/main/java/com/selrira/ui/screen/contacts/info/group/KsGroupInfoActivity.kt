/*
 * Shows a group contact's info screen with its name, its avatar and a member list sorted by title.
 * onCreate reads the group from ContactDataHandler's current contact and fills the header at once.
 * It then passes the group's ids to the base class and asks it to load the contact, and the base
 * class answers through onContactReady, which rebuilds the member list. Both base-class switches
 * return false, so no detail request and no list filtering follow.
 */
package com.selrira.ui.screen.contacts.info.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import com.selrira.ui.ResourceIds
import com.selrira.ui.StringResources
import com.selrira.ui.binding.ContactInfoBinding
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.screen.contacts.info.single.KsContactBaseInfoActivity
import com.selrira.ui.screen.contacts.info.single.KsContactInfoActivity
import com.selrira.ui.screen.contacts.info.single.adapter.model.ContactInfoItem
import com.selrira.ui.screen.contacts.info.single.adapter.model.ListDetailsGroupContactItem
import com.selrira.ui.screen.contacts.info.single.list.ContactDetailsAdapter
import com.selrira.ui.utils.extensions.enableHardening
import com.selrira.ui.utils.extensions.getInitials
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.setActionBarBackButtonEnabled
import com.selrira.ui.utils.extensions.setGroupIcon
import com.selrira.ui.utils.extensions.toBitmap
import com.selrira.ui.utils.extensions.gone
import com.selrira.ui.utils.extensions.visible
import com.selrira.ui.utils.widgets.recylerview.LinearLayoutManagerWrapper
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.contacts.ContactListWrapper
import com.selrira.ui.wrappers.contacts.GroupContactWrapper
import com.selrira.wrapper.events.ContactData
import java.util.Locale

class KsGroupInfoActivity : KsContactBaseInfoActivity(), ItemClickListener<ContactInfoItem> {
    /**
     * Backing list for the adapter; onContactReady clears and refills it on each load, so a
     * repeated load replaces the members instead of appending them.
     */
    private val items: MutableList<ContactInfoItem> = mutableListOf()
    private var adapter: ContactDetailsAdapter? = null
    private lateinit var binding: ContactInfoBinding

    // Orders group members by their title, ignoring case.
    class TitleComparator<T> : Comparator<T> {
        /**
         * Both arguments are cast to ListDetailsGroupContactItem, so this comparator only works on
         * lists of those items. compareValues puts a null title before any non-null one: titles
         * "bob", null, "Alice" sort as null, "Alice", "bob".
         */
        override fun compare(o1: T?, o2: T?): Int {
            val title = (o1 as ListDetailsGroupContactItem).contact.title?.lowercase(Locale.getDefault())
            val secondTitle = (o2 as ListDetailsGroupContactItem).contact.title?.lowercase(Locale.getDefault())
            return compareValues(title, secondTitle)
        }
    }

    /**
     * The name label shows only for a non-blank title. The avatar falls back in order: the decoded
     * Base64 avatar, then the title's initials, then a generic group icon. A null group shows an
     * error and closes the screen.
     */
    private fun bindContactDetails(baseSingleContactWrapper: GroupContactWrapper?) {
        logDebug(
            "Called",
            "bindDataContactDetails",
            "KsGroupInfoActivity"
        )
        baseSingleContactWrapper?.apply {
            if (title.isNullOrBlank().not()) {
                binding.nameLabel.text = baseSingleContactWrapper.title
                binding.nameLabel.visible()
            } else {
                binding.nameLabel.gone()
            }

            // imageSet is false both when there is no avatar and when decoding yields null, so an
            // undecodable avatar string also falls through to initials or the icon.
            val imageSet = avatar?.let { base64Avatar ->
                val bitmapAvatar = base64Avatar.toBitmap()
                if (bitmapAvatar != null) {
                    binding.avatarImage.setBitmap(bitmapAvatar)
                    true
                } else {
                    false
                }
            } ?: false

            if (!imageSet) {
                if (baseSingleContactWrapper.title.isNullOrBlank()
                        .not()
                )
                    binding.avatarImage.setInitials(
                        baseSingleContactWrapper.title.getInitials()
                    )
                else binding.avatarImage.setGroupIcon()
            }
        } ?: run {
            logError(
                "baseSingleContactWrapper was null",
                "bindDataContactDetails",
                "KsGroupInfoActivity"
            )
            showGenericError()
            finish()
        }
    }

    /**
     * Only GroupContactWrapper is handled and other wrapper types are ignored. Null, which the
     * base class passes when its lookup fails, is only logged and leaves the current list
     * unchanged.
     */
    override fun onContactReady(baseContactWrapper: BaseContactWrapper?) {
        baseContactWrapper?.let {
            logDebug(
                "contact $baseContactWrapper ${baseContactWrapper::class.java.simpleName}",
                "onContactReady",
                "KsGroupInfoActivity"
            )
            when (baseContactWrapper) {
                is GroupContactWrapper -> {
                    // Members are wrapped and sorted before the shared list is replaced, so the
                    // adapter receives the whole sorted list in one setItems call.
                    val tempItems =
                        baseContactWrapper.groupMembers.map { ListDetailsGroupContactItem(it) }
                            .sortedWith(TitleComparator()).toList()
                    items.clear()
                    items.addAll(tempItems)
                    adapter?.setItems(items)
                }
            }
        } ?: run {
            logError(
                "contact was null",
                "onContactReady",
                "KsGroupInfoActivity"
            )
        }
    }

    /**
     * The binding must exist before the header and adapter are set, and the ids must be set before
     * getContactDetails, which otherwise only logs an error.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContactInfoBinding.inflate(layoutInflater).apply {
            val scrollView: NestedScrollView = this.root
            scrollView.enableHardening()
        }
        setContentView(binding.root)
        setSupportActionBar(findViewById<Toolbar>(ResourceIds.toolbar))
        setTitle(StringResources.ks_chat_025_chatgroup_view_titel)
        setActionBarBackButtonEnabled()

        adapter = ContactDetailsAdapter(this)
        binding.detailsRecyclerView.adapter = adapter
        binding.detailsRecyclerView.layoutManager = LinearLayoutManagerWrapper(this)

        // The cast requires the current contact to be a GroupContactWrapper. When no contact is
        // set, only an error is logged and the list stays empty.
        ContactDataHandler.getInstance().currentContact?.let {
            it as GroupContactWrapper
            setUserId(it.userId)
            setEcoId(it.ecoId)
            bindContactDetails(it)
            getContactDetails()
        } ?: run {
            logError(
                "currentContactInChatConversation was null",
                "onCreate",
                "KsGroupInfoActivity"
            )
        }
    }

    /**
     * Only member rows react. The tapped member is stored as ContactDataHandler's secondaryContact
     * before KsContactInfoActivity.start is called.
     */
    override fun onItemClick(item: ContactInfoItem, itemView: View, position: Int) {
        logDebug(
            "item = [$item], itemView = [$itemView], position = [$position]",
            "onItemClicked",
            "KsGroupInfoActivity"
        )
        when (item) {
            is ListDetailsGroupContactItem -> {
                logDebug(item.contact.toString(), "onItemClicked", "KsGroupInfoActivity")
                ContactDataHandler.getInstance().secondaryContact = item.contact
                KsContactInfoActivity.start(this, true)
            }
        }
    }

    override fun onContactListLoaded(listDetails: List<ContactListWrapper>) {}

    override fun onContactDetails(contactData: ContactData) {}

    /**
     * Wrapped in runOnUiThread because the base class calls it from its asynchronous event result
     * handler.
     */
    override fun hideProgress() {
        runOnUiThread {
            binding.progressBar.gone()
        }
    }

    /**
     * With both switches false, onContactListLoaded and onContactDetails are never reached from
     * the base class, which is why they are empty here.
     */
    override fun shouldFilterMembership() = false

    override fun shouldRequestContactDetails() = false

    override fun showProgress() {
        runOnUiThread {
            binding.progressBar.visible()
        }
    }

    companion object {
        /**
         * The intent carries no extras. The screen reads its group from ContactDataHandler's
         * current contact, so the caller must set that before calling start.
         */
        fun start(sourceActivity: Activity) {
            Intent(
                sourceActivity,
                com.selrira.ui.screen.contacts.info.group.KsGroupInfoActivity::class.java
            ).apply {
                sourceActivity.startActivity(this)
            }
        }
    }
}
