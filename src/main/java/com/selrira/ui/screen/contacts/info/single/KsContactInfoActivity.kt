/*
 * Shows one contact's details screen: name, avatar, a last-seen-online label and a list of section
 * items. onCreate builds the view and adapter, then binds the secondary contact from
 * ContactDataHandler, falls back to its current contact, or finishes if both are null. bindContact
 * sets the ids on the base activity before it binds the wrapper and calls getContactDetails. The
 * overrides onContactReady and onContactDetails feed their data into the same bind methods. UI
 * work runs through runOnUiThread, and the shared items list is pushed to the adapter after each
 * change.
 */
package com.selrira.ui.screen.contacts.info.single

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.selrira.ui.ResourceIds
import com.selrira.ui.StringResources
import com.selrira.ui.binding.ContactInfoBinding
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.errorhandling.KsErrorCodeHandling
import com.selrira.ui.date.DateUtil
import com.selrira.ui.helpers.ParserHelper
import com.selrira.ui.screen.contacts.info.single.adapter.model.ContactInfoItem
import com.selrira.ui.screen.contacts.info.single.adapter.model.ListDetailsItemType
import com.selrira.ui.screen.contacts.info.single.adapter.model.ListDetailsSectionItem
import com.selrira.ui.screen.contacts.info.single.list.ContactDetailsAdapter
import com.selrira.ui.utils.extensions.toBitmap
import com.selrira.ui.utils.extensions.enableHardening
import com.selrira.ui.utils.extensions.getInitials
import com.selrira.ui.utils.extensions.gone
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.setActionBarBackButtonEnabled
import com.selrira.ui.utils.extensions.setDefaultAvatar
import com.selrira.ui.utils.extensions.visible
import com.selrira.ui.utils.widgets.recylerview.LinearLayoutManagerWrapper
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.contacts.ContactListWrapper
import com.selrira.ui.wrappers.contacts.ServiceNode
import com.selrira.wrapper.events.ContactData

class KsContactInfoActivity : KsContactBaseInfoActivity(), ItemClickListener<ContactInfoItem> {

    companion object {
        private const val TAG = "KsContactInfoActivity"

        /**
         * Name of the boolean intent extra that updateReadOnlySectionFor reads; extraKey exposes
         * the same string to callers.
         */
        private val readOnlyExtraKey = "CONTACT_READ_ONLY"

        val extraKey: String
            get() = readOnlyExtraKey

        /**
         * isVisible is stored under the read-only key. Passing false makes
         * updateReadOnlySectionFor show the CHAT_INFO section even when a contact is bound;
         * passing true does not add it on its own.
         */
        fun start(sourceActivity: Activity, isVisible: Boolean) {
            val intent = Intent(sourceActivity, KsContactInfoActivity::class.java).apply {
                putExtra(extraKey, isVisible)
            }
            sourceActivity.startActivity(intent)
        }
    }

    private lateinit var binding: ContactInfoBinding
    /**
     * Nullable until onCreate creates it; refreshAdapterFor does nothing while it is null.
     */
    private var adapter: ContactDetailsAdapter? = null

    /**
     * Backing list for the adapter. The find-before-add checks keep at most one CONTACT_DETAILS
     * item, inserted at index 0, and at most one CHAT_INFO item.
     */
    private val items = mutableListOf<ContactInfoItem>()

    override fun shouldFilterMembership(): Boolean {
        return true
    }

    override fun shouldRequestContactDetails(): Boolean {
        return true
    }

    override fun onContactDetails(contactDetails: ContactData) {
        bindContactDetails(contactDetails)
    }

    /**
     * A null contact is passed through, so bindContactWrapper skips the header and the CHAT_INFO
     * section is added.
     */
    override fun onContactReady(contact: BaseContactWrapper?) {
        logDebug("Called with contact = $contact", "onContactReady", TAG)
        bindContactWrapper(baseSingleContactWrapper = contact)
    }

    /**
     * Only logs; the loaded list details are not bound to the screen.
     */
    override fun onContactListLoaded(listDetails: List<ContactListWrapper>) {
        logDebug("Called with listDetails = $listDetails", "onListDetailsReady", TAG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit, so it must be assigned here before any bind method touches a view.
        binding = ContactInfoBinding.inflate(layoutInflater).also { it.root.enableHardening() }
        setContentView(binding.root)

        val toolbar = findViewById<Toolbar>(ResourceIds.toolbar)
        setSupportActionBar(toolbar)
        setTitle(StringResources.ks_chat_021_chatcontactdetails_title)
        setActionBarBackButtonEnabled()

        // The adapter is created before a contact is bound, so the first refreshAdapterFor reaches
        // it.
        adapter = ContactDetailsAdapter(this)
        binding.detailsRecyclerView.apply {
            setAdapter(this@KsContactInfoActivity.adapter)
            layoutManager = LinearLayoutManagerWrapper(this@KsContactInfoActivity)
        }

        // prefer the selected contact, fall back to the contact of the current chat conversation
        val contact = ContactDataHandler.getInstance().secondaryContact
        // The secondary contact wins when both are set; the current contact is used only when it
        // is null.
        when (contact) {
            null -> {
                val currentContactInChat = ContactDataHandler.getInstance().currentContact
                if (currentContactInChat != null) {
                    logDebug(
                        "bind with ContactHandler.currentContactInChatConversation",
                        enclosingClassName = "onCreate",
                        TAG
                    )
                    bindContact(contact = currentContactInChat)
                } else {
                    logError(
                        "currentContactInChatConversation was null",
                        enclosingClassName = "onCreate",
                        TAG
                    )
                    // With no contact to show, the activity closes without binding anything.
                    finish()
                }
            }

            else -> {
                logDebug(
                    "bind with ContactDataHandler.getInstance().getSelectedContact() = [$contact]",
                    "onCreate",
                    TAG
                )
                bindContact(contact = contact)
            }
        }
    }

    private fun bindContact(contact: BaseContactWrapper) {
        contact.logDebug("contact = $contact", enclosingClassName = "bind", TAG)
        // The ids are set before getContactDetails runs below, so the request is issued with
        // this contact's ids.
        setUserId(contact.userId)
        setEcoId(contact.ecoId)
        // Only a ServiceNode supplies a service UUID, and only when it is non-null.
        if (contact is ServiceNode) {
            contact.serviceVersionUUID?.let(::setServiceUUID)
        }
        bindContactWrapper(baseSingleContactWrapper = contact)
        // Called last so the request uses the ids set just above.
        getContactDetails()
    }

    /**
     * A null contactData only logs an error and leaves the label as it was; an empty
     * lastSeenOnline hides the label.
     */
    private fun bindContactDetails(contactData: ContactData?) {
        logDebug(
            "Called with contactData = $contactData",
            enclosingClassName = "bindDataContactDetails", TAG
        )
        runOnUiThread {
            if (contactData != null) {
                if (contactData.lastSeenOnline.isNotEmpty()) {
                    binding.lastTimeLabel.visible()
                    // The format string is filled with a relative time built from the parsed
                    // timestamp's time value.
                    val lastOnlinePrintout = getString(StringResources.ks_chat_024_chatcontactinfo_view_label_lasttimeonline_android).format(
                        DateUtil.formatRelativeTime(
                            KsErrorCodeHandling.context,
                            ParserHelper.convertTimestamp(contactData.lastSeenOnline).time,
                            true
                        )
                    )

                    binding.lastTimeLabel.text = lastOnlinePrintout
                } else {
                    binding.lastTimeLabel.gone()
                }
            } else {
                logError(
                    "contactData was null",
                    enclosingClassName = "bindDataContactDetails", TAG
                )
            }
        }
    }

    private fun bindContactWrapper(baseSingleContactWrapper: BaseContactWrapper?) {
        logDebug(
            "Called baseSingleContactWrapper $baseSingleContactWrapper",
            enclosingClassName = "bindDataContactDetails", TAG
        )
        runOnUiThread {
            if (baseSingleContactWrapper != null) {
                // A null title counts as empty, so the name label is hidden.
                if ((baseSingleContactWrapper.title ?: "").isNotEmpty()) {
                    binding.nameLabel.text = baseSingleContactWrapper.title

                    binding.nameLabel.visible()
                } else {
                    binding.nameLabel.gone()
                }

                val userAvatar = baseSingleContactWrapper.avatar
                    ?.toBitmap()

                // Avatar precedence: a decoded bitmap first, then initials from a non-empty title,
                // then the default avatar. For example, with no avatar and a non-empty title, the
                // initials are shown.
                when {
                    userAvatar != null -> {
                        binding.avatarImage.setAvatarBitmap(userAvatar)
                    }

                    (baseSingleContactWrapper.title ?: "").isNotEmpty() -> {
                        binding.avatarImage.setInitials(
                            initials = baseSingleContactWrapper.title.getInitials()
                        )
                    }

                    else -> {
                        binding.avatarImage.setDefaultAvatar()
                    }
                }

                // Adds the CONTACT_DETAILS section only if it is not already there, so binding
                // twice does not duplicate it.
                addContactDetailsFor(baseSingleContactWrapper)
            } else {
                logDebug(
                    "baseSingleContactWrapper was null",
                    enclosingClassName = "bindDataContactDetails", TAG
                )
            }

            // true only when no wrapper was given, so a missing contact always gets the CHAT_INFO
            // section.
            updateReadOnlySectionFor(baseSingleContactWrapper == null)

            // updateReadOnlySectionFor has already refreshed the adapter, so this is a second
            // update with the same list.
            refreshAdapterFor()
        }
    }

    override fun showProgress() {
        runOnUiThread { binding.progressBar.visible() }
    }

    override fun hideProgress() {
        runOnUiThread { binding.progressBar.gone() }
    }

    /**
     * Only a section item at position 0 reacts; when the CONTACT_DETAILS section is present, it
     * sits there because it is inserted at index 0. Clicks at other positions are ignored.
     */
    override fun onItemClick(item: ContactInfoItem, itemView: View, position: Int) {
        if (item is ListDetailsSectionItem) {
            when (position) {
                0 -> KsContactDetailsActivity.start(this)
                else -> Unit
            }
        }
    }

    private fun addContactDetailsFor(contact: BaseContactWrapper) {
        if (!ListDetailsItemType.CONTACT_DETAILS.isInList()) {
            items.add(
                index = 0,
                ListDetailsSectionItem(
                    text = getString(StringResources.ks_chat_024_chatcontactinfo_view_button_contactdetails),
                    contact = contact,
                    type = ListDetailsItemType.CONTACT_DETAILS
                )
            )
        }
    }

    /**
     * Returns the first section item of the given type, or null; items of other classes are
     * skipped.
     */
    private fun MutableCollection<ContactInfoItem>.findItem(type: ListDetailsItemType): ListDetailsSectionItem? {
        return filterIsInstance<ListDetailsSectionItem>().find { it.type == type }
    }

    private fun ListDetailsItemType.isInList(): Boolean = items.findItem(this) != null

    /**
     * Example: a bound contact with the extra set to false gives intentCondition true, so
     * CHAT_INFO is added. The same contact with the extra absent or true gives false, so an
     * existing CHAT_INFO item is removed.
     */
    private fun updateReadOnlySectionFor(shouldShowReadOnlySection: Boolean) {
        // the section is also shown when the caller explicitly passed false for the read-only extra
        val intentCondition =
            intent.hasExtra(readOnlyExtraKey) && !intent.getBooleanExtra(readOnlyExtraKey, false)
        val condition = shouldShowReadOnlySection || intentCondition

        logDebug(
            "shouldShowReadOnlySection = $shouldShowReadOnlySection condition = $condition intentCondition = $intentCondition",
            "removeOrAddReadOnlySection", TAG
        )

        val readOnlyItem = items.findItem(ListDetailsItemType.CHAT_INFO)

        if (condition) {
            // The existing-item check keeps repeated calls from adding a second CHAT_INFO row.
            if (readOnlyItem == null) {
                items.add(
                    ListDetailsSectionItem(
                        text = "Chat Info",
                        contact = null,
                        description = "read only",
                        type = ListDetailsItemType.CHAT_INFO
                    )
                )
            } else {
                logDebug(
                    "section was already in the list, no need to re-add it",
                    "removeOrAddReadOnlySection", TAG
                )
            }
        }
        // delete
        else if (readOnlyItem != null) {
            logDebug("CHAT_INFO section exists", "removeOrAddReadOnlySection", TAG)

            // Repeats the lookup done for readOnlyItem; only that item is removed.
            val section = items.findItem(ListDetailsItemType.CHAT_INFO)
            if (section != null) {
                logDebug("CHAT_INFO section found, will be deleted!", "removeOrAddReadOnlySection", TAG)
                items.remove(section)
            }
        } else {
            logDebug("Section doesn't exists in the list", "removeOrAddReadOnlySection", TAG)
        }

        refreshAdapterFor()
    }

    private fun refreshAdapterFor() {
        // Passes the activity's own list instance instead of a snapshot.
        adapter?.updateItems(items = items)
    }
}
