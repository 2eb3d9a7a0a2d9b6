/*
 * Displays one contact's details in a list, taking the contact from ContactDataHandler and
 * refreshing the list when the base activity delivers data through its callbacks. onCreate picks
 * the contact and calls bindWrapper, which hands ids to the base class, draws a first pass with
 * initializeUi and then calls getContactDetails. initializeUi rebuilds listContactDetailItems
 * (header, user id, phone, email) and fillMembershipSection rebuilds listMembershipItems (header
 * plus one row per list). updateList joins the two lists into items, contact rows first, and gives
 * that list to the adapter.
 */
package com.selrira.ui.screen.contacts.info.single

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selrira.ui.DrawableIds
import com.selrira.ui.ResourceIds
import com.selrira.ui.StringResources
import com.selrira.ui.api.proxy.ServiceDispatcher
import com.selrira.ui.binding.ContactDetailsBinding
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.screen.contacts.info.single.adapter.model.ContactInfoItem
import com.selrira.ui.screen.contacts.info.single.adapter.model.ListDetailsContactInfoItem
import com.selrira.ui.screen.contacts.info.single.adapter.model.ListDetailsHeaderItem
import com.selrira.ui.screen.contacts.info.single.adapter.model.ListDetailsMembershipItem
import com.selrira.ui.screen.contacts.info.single.details.ContactMemberDetails
import com.selrira.ui.screen.contacts.info.single.list.ContactDetailsAdapter
import com.selrira.ui.utils.extensions.getInitials
import com.selrira.ui.utils.extensions.gone
import com.selrira.ui.utils.extensions.isNotNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.utils.extensions.setActionBarBackButtonEnabled
import com.selrira.ui.utils.extensions.setDefaultAvatar
import com.selrira.ui.utils.extensions.enableHardening
import com.selrira.ui.utils.extensions.toBitmap
import com.selrira.ui.utils.extensions.visible
import com.selrira.ui.utils.widgets.recylerview.LinearLayoutManagerWrapper
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.contacts.BaseSingleContactWrapper
import com.selrira.ui.wrappers.contacts.ContactListWrapper
import com.selrira.ui.wrappers.contacts.ServiceNode
import com.selrira.wrapper.events.ContactData

public class KsContactDetailsActivity : KsContactBaseInfoActivity(),
    ServiceDispatcher,
    ItemClickListener<ContactInfoItem> {


    /**
     * lateinit, so showProgress or hideProgress called before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ContactDetailsBinding
    /**
     * Null until onCreate creates it; updateList uses a safe call, so any update made before then
     * is skipped.
     */
    private var adapter: ContactDetailsAdapter? = null


    /**
     * Combined rows given to the adapter; updateList clears and refills it, so it never holds
     * stale entries of its own.
     */
    private val items = mutableListOf<ContactInfoItem>()
    /**
     * Either empty or a membership header followed by one row per list; only fillMembershipSection
     * writes it, and only when the incoming list is non-empty.
     */
    private val listMembershipItems = mutableListOf<ContactInfoItem>()
    /**
     * Index 0 is always a header; rows for user id, phone and email follow in that order, each
     * only if its value is non-empty.
     */
    private val listContactDetailItems = mutableListOf<ContactInfoItem>()

    override fun shouldRequestContactDetails(): Boolean = true

    override fun shouldFilterMembership(): Boolean = true

    override fun showProgress() {
        // Posted to the UI thread because callers may run on another thread.
        runOnUiThread {
            binding.progressBar.visible()
        }
    }

    override fun hideProgress() {
        runOnUiThread {
            binding.progressBar.gone()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContactDetailsBinding.inflate(layoutInflater)
        binding.root.enableHardening()
        setContentView(binding.root)


        setSupportActionBar(findViewById<Toolbar>(ResourceIds.toolbar))
        setTitle(StringResources.ks_chat_021_chatcontactdetails_title)


        setActionBarBackButtonEnabled()
        this.adapter = ContactDetailsAdapter(this)
        binding.detailsRecyclerView.apply {
            adapter = this@KsContactDetailsActivity.adapter
            layoutManager = LinearLayoutManagerWrapper(this@KsContactDetailsActivity)
        }

        // The secondary contact wins over the current contact; when both are null the screen logs
        // an error and closes before binding anything.
        val selectedContact = ContactDataHandler.getInstance().secondaryContact
        if (selectedContact != null) {
            logDebug(
                "bind with ContactHandler.getSelectedContact",
                "onCreate",
                "KsContactInfoActivity"
            )
            bindWrapper(selectedContact)
        } else {
            val currentContact = ContactDataHandler.getInstance().currentContact
            if (currentContact != null) {
                logDebug(
                    "bind with ContactHandler.currentContactInChatConversation",
                    "onCreate",
                    "KsContactInfoActivity"
                )
                bindWrapper(currentContact)
            } else {
                logError(
                    "currentContactInChatConversation was null",
                    "onCreate",
                    "KsContactInfoActivity"
                )
                finish()
            }
        }
    }

    /**
     * Ids are passed to the base class before getContactDetails is called, and the UI is drawn
     * from the wrapper first so something is visible before detailed data arrives.
     */
    private fun bindWrapper(contact: BaseContactWrapper) {
        setUserId(contact.userId)
        setEcoId(contact.ecoId)

        if (contact is ServiceNode) {
            contact.logDebug(
                "${contact.userId} - ${contact.ecoId} - ${contact.serviceVersionUUID}",
                "onCreate",
                "KsContactDetailsActivity"
            )
            // The service UUID is set only for ServiceNode contacts whose UUID is non-null;
            // otherwise no UUID is set here.
            contact.serviceVersionUUID?.let { setServiceUUID(it) }
        }

        initializeUi(contact)
        getContactDetails()
    }


    /**
     * Subclassing TypeToken captures the generic type at runtime so Gson gets a full Type; both
     * tokens resolve to ContactMemberDetails.
     */
    private class ContactDataTypeToken : TypeToken<ContactMemberDetails>()

    private class StaticAttributesTypeToken : TypeToken<ContactMemberDetails>()


    /**
     * Accepts Any? because it is called with a ContactData from onContactDetails and with a
     * wrapper or null from bindWrapper and onContactReady; any other value, including null, leaves
     * all fields empty, giving a hidden name, default avatar and a header-only list.
     */
    private fun initializeUi(contactData: Any?) {
        logDebug(
            "contactData type is ${contactData?.javaClass?.simpleName}",
            "initializeUi",
            "KsContactDetailsActivity"
        )
        var name = ""
        var phoneNumber = ""
        var title = ""
        var email = ""

        var imageBitmap: Bitmap? = null


        when (contactData) {

            is ContactData -> {
                // Phone and email come only from the member's static-attributes JSON; without it
                // both stay empty and their rows are omitted. Gson throws on malformed JSON, and
                // nothing here catches it.
                val staticAttributesJson = contactData.member?.staticAttributesJson
                val contactMemberDetails: ContactMemberDetails? =
                    staticAttributesJson?.let {
                        Gson().fromJson(
                            it, ContactDataTypeToken().type
                        )
                    }

                title = contactData.userId
                // Joins first and last name with one space, e.g. "Ana" and "Ruiz" give "Ana Ruiz".
                name = "${contactData.member.firstName} ${contactData.member.lastName}"

                imageBitmap = contactData.avatar?.toBitmap()
                phoneNumber = contactMemberDetails?.telephone ?: ""
                email = contactMemberDetails?.email ?: ""


            }

            is BaseSingleContactWrapper -> {
                val staticAttributesJson = contactData.member?.staticAttributesJson
                val contactMemberDetails: ContactMemberDetails? =
                    staticAttributesJson?.let {
                        Gson().fromJson(
                            it, StaticAttributesTypeToken().type
                        )
                    }

                title = contactData.userId
                name = contactData.title ?: ""
                imageBitmap = contactData.avatar?.toBitmap()
                phoneNumber = contactMemberDetails?.telephone ?: ""
                email = contactMemberDetails?.email ?: ""

                // A wrapper that carries its own membership lists fills that section right away,
                // without waiting for onContactListLoaded.
                contactData.listMembership?.let { listMembership ->
                    fillMembershipSection(listMembership)
                }

            }

            else -> {
                logDebug(
                    "contactData was ${contactData?.javaClass?.simpleName}",
                    "initializeUi",
                    "KsContactDetailsActivity"
                )
            }
        }

        /**
         * View changes are posted to the UI thread, while the list updates below run on the
         * caller's thread.
         */
        runOnUiThread {
            if (name.isNotNullOrEmpty()) {
                binding.nameLabel.text = name
                binding.nameLabel.visible()
            } else {
                // An empty name hides the label until a later call supplies a name.
                binding.nameLabel.gone()
            }
            // Avatar precedence: decoded bitmap, then initials from the name, then the default
            // avatar.
            if (imageBitmap != null) {
                binding.avatarImage.setBitmap(imageBitmap)
            } else {
                if (name.isNotNullOrEmpty()) {
                    binding.avatarImage.setInitials(name.getInitials())
                } else {
                    binding.avatarImage.setDefaultAvatar()
                }
            }
        }



        /**
         * Clearing first means each call builds the rows from scratch. Example: title "u1", no
         * phone, email "a@b" gives header, u1 row and email row, size 3.
         */
        listContactDetailItems.clear()
        listContactDetailItems.add(ListDetailsHeaderItem())

        if (title.isNotNullOrEmpty()) {
            if (listContactDetailItems.isNotEmpty() && listContactDetailItems.getOrNull(1) != null) {
                listContactDetailItems[1] = ListDetailsContactInfoItem(DrawableIds.ks_group, title)
            } else {
                listContactDetailItems.add(
                    ListDetailsContactInfoItem(
                        DrawableIds.ks_group, title
                    )
                )
            }
        }

        if (phoneNumber.isNotNullOrEmpty()) {
            if (listContactDetailItems.isNotEmpty() && listContactDetailItems.getOrNull(2) != null) {
                listContactDetailItems[2] = ListDetailsContactInfoItem(DrawableIds.ks_chat, phoneNumber)
            } else {
                listContactDetailItems.add(
                    ListDetailsContactInfoItem(
                        DrawableIds.ks_chat, phoneNumber
                    )
                )
            }


        }

        if (email.isNotNullOrEmpty()) {
            if (listContactDetailItems.isNotEmpty() && listContactDetailItems.getOrNull(3) != null) {
                listContactDetailItems[3] = ListDetailsContactInfoItem(DrawableIds.ks_mail_blue, email)
            } else {
                listContactDetailItems.add(ListDetailsContactInfoItem(DrawableIds.ks_mail_blue, email))
            }
        }



        /**
         * Membership rows are kept in their own list, so rebuilding the contact rows leaves them
         * in place.
         */
        updateList()
    }


    private fun updateList() {
        logDebug(
            "listContactDetailItems = ${listContactDetailItems.size}",
            "updateList",
            "KsContactDetailsActivity"
        )

        logDebug(
            "listMembershipItems = ${listMembershipItems.size}",
            "updateList",
            "KsContactDetailsActivity"
        )
        // Contact rows come before membership rows; with 3 contact rows and 3 membership rows,
        // items has 6 entries.
        items.clear()
        items.addAll(listContactDetailItems)
        items.addAll(listMembershipItems)

        logDebug(
            "items = ${items.size}",
            "updateList",
            "KsContactDetailsActivity"
        )


        adapter?.setItems(
            items
        )
    }


    override fun onContactListLoaded(listDetails: List<ContactListWrapper>) {
        logDebug(
            "Called",
            "onListDetailsReady",
            "KsContactDetailsActivity"
        )
        // Posted to the UI thread so the list is rebuilt there.
        runOnUiThread {
            fillMembershipSection(listDetails)
        }
    }

    private fun fillMembershipSection(listDetails: List<ContactListWrapper>) {
        logDebug(
            "Called",
            "fillMembershipSection",
            "KsContactDetailsActivity"
        )

        // Each wrapper becomes one membership row, keeping the input order.
        val membershipItem = listDetails.map {
            ListDetailsMembershipItem(it)
        }.toList()

        // An empty input keeps whatever membership rows were already shown rather than clearing
        // them.
        if (membershipItem.isNotEmpty()) {
            listMembershipItems.clear()

            //add header
            listMembershipItems.add(
                ListDetailsHeaderItem(getString(StringResources.ks_chat_024_chatcontactinfo_membership_title))
            )

            //add groups
            listMembershipItems.addAll(membershipItem)

            //update main list
            logDebug(
                "defaultSections = ${items.size}",
                "bindDataContactDetails",
                "ContactInfoFragment"
            )

            // Rebuilds items so the new membership rows appear after the contact rows.
            updateList()

        } else {
            logWarning(
                "membershipItem was empty",
                "fillMembershipSection",
                "KsContactDetailsActivity"
            )
        }

    }


    override fun onContactReady(contact: BaseContactWrapper?) {
        logDebug(
            "Called",
            "onContactReady",
            "KsContactDetailsActivity"
        )
        // Unlike onContactDetails, this is not posted to the UI thread, so the list rebuild runs
        // on whichever thread invokes the callback.
        initializeUi(contact)
    }

    override fun onContactDetails(contactData: ContactData) {
        logDebug(
            "Called",
            "onContactDataReady",
            "KsContactDetailsActivity"
        )
        runOnUiThread {
            // Replaces the contact rows with ones built from the detailed ContactData, while the
            // membership rows stay as they were.
            initializeUi(contactData)
        }
    }

    /**
     * Clicks are logged only; no item triggers any action.
     */
    override fun onItemClick(item: ContactInfoItem, itemView: View, position: Int) {
        logDebug(
            "item = [$item], itemView = [$itemView], position = [$position]",
            "onItemClicked",
            "KsContactDetailsActivity"
        )

    }


    public companion object {
        /**
         * Opens the contact details screen.
         * @param sourceActivity the activity that starts the screen
         */
        public fun start(sourceActivity: Activity) {
            // The intent carries no extras, so the screen reads the contact from
            // ContactDataHandler; if neither the secondary nor the current contact is set there,
            // it finishes immediately.
            sourceActivity.startActivity(
                Intent(sourceActivity, KsContactDetailsActivity::class.java)
            )
        }


    }


}
