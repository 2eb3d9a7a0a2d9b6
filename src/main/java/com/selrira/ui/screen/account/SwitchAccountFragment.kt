/*
 * Shows the activated users as a swipeable list, so the user can pick one or delete one, and
 * reports picks and add-button taps to the attached activity. onAttach requires the host to be an
 * AccountContactCallback. onCreateView binds the views, wires the adapter and swipe handling, and
 * starts loadContacts. That method loads each user's contact data through callbacks and fills the
 * adapter only when the last one answers. A swipe opens a confirmation dialog. Confirming runs
 * deleteAccount, which removes the user from the repository and then from ContactDataHandler, and
 * either drops the row or puts it back.
 */
package com.selrira.ui.screen.account

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrira.ui.ColorResources
import com.selrira.ui.DrawableIds
import com.selrira.ui.KsAlertBuilder
import com.selrira.ui.StringResources
import com.selrira.ui.binding.SwitchAccountBinding
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.data.repository.ContactDataRepository
import com.selrira.ui.screen.account.contact.AccountContactCallback
import com.selrira.ui.screen.account.switchaccount.SwitchAccountAdapter
import com.selrira.ui.screen.base.KsBaseFragment
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.extensions.enableHardening
import com.selrira.ui.utils.extensions.isNotNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.setupSliding
import com.selrira.ui.utils.extensions.toDebugString
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.views.KsButton
import com.selrira.wrapper.events.ContactMetaData

class SwitchAccountFragment : KsBaseFragment(), ItemClickListener<ContactMetaData> {
    /**
     * These three fixed values feed the toolbar overrides below; hasInfoMenu returns
     * showBackButton.
     */
    private val showTitle = true
    private val titleResId = StringResources.ks_ast_016_switchuser_view_title
    private val showBackButton = true

    private lateinit var binding: SwitchAccountBinding
    /**
     * Set in onCreateView and used directly for loading, getItem and restoring after a dialog
     * cancel; accountAdapter below holds the same instance and is used inside the delete
     * callbacks.
     */
    private lateinit var switchAccountAdapter: SwitchAccountAdapter
    private var accountAdapter: SwitchAccountAdapter? = null
    private var listener: AccountContactCallback? = null

    /**
     * Filled by loadContacts callbacks and handed to the adapter once the last callback has run;
     * cleared at the start of each load.
     */
    private var contacts: MutableList<ContactMetaData> = mutableListOf()

    override val isToolbarVisible: Boolean
        get() = showTitle

    override val toolbarTitleRes: Int
        get() = titleResId

    override val hasInfoMenu: Boolean
        get() = showBackButton

    /** The views are bound again in onCreateView; nothing else is held. */
    override fun releaseViews() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement AccountContactCallback, or attaching fails at once with
        // a RuntimeException.
        if (context is AccountContactCallback) {
            listener = context
        } else {
            throw RuntimeException("$context must implement SwitchAccountFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates from the fragment's own layoutInflater; the inflater and container parameters
        // are not used.
        binding = SwitchAccountBinding.inflate(layoutInflater)
        binding.root.enableHardening(true)

        val addButton = binding.addButton
        // The add button only logs and asks the host, through onRetry, to handle it.
        addButton.setOnClickListener {
            // log the button text, or the view id for other views
            val text = if (it is KsButton) it.text else it.id.toString()
            logDebug(addButton, "$text is clicked", "onClick", "Extensions")
            listener?.onRetry()
        }

        switchAccountAdapter = SwitchAccountAdapter(this@SwitchAccountFragment)
        accountAdapter = switchAccountAdapter
        with(binding.accountsRecyclerView) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = switchAccountAdapter

            // A swipe on a row does not delete it straight away; it opens the confirmation dialog
            // for that position, and cancel restores the row.
            setupSliding(
                baseActivity,
                ColorResources.selrira_delete_color,
                DrawableIds.ic_delete_white
            ) { position ->
                logDebug(this, "swipedItemPosition = [$position]", "setupSliding",
                    "SwitchAccountFragment")
                showDeleteConfirmationDialog(position)
            }
        }

        loadContacts()

        return binding.root
    }

    /**
     * Deletes the account at the given position.
     * @param position the position of the account in the list
     */
    private fun deleteAccount(position: Int) {
        // The item is read by position, so position must still match the adapter's list; a null
        // result skips all deletion and ends in the "user was null" branch.
        val user = switchAccountAdapter.getItem(position)
        var deletionDone = false
        if (user != null) {
            // With multiple tenants enabled the key carries the row's ecoId as tenant; otherwise
            // the tenant is an empty string and only userId identifies the user.
            val id = if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled()) {
                KsUserIdentifier(user.ecoId, user.userId)
            } else {
                KsUserIdentifier("", user.userId)
            }
            try {
                logDebug(this, "[$id] is going to be removed!", "deleteAccount",
                    "SwitchAccountFragment")
                // Repository removal comes first, and the activated-user list is changed only if
                // it reports success; a failure at either step restores the swiped row at its old
                // position.
                ContactDataRepository().removeLoggedInContactData(id) { isRemoved ->
                    logDebug(this, "removeLoggedInContactData request was ${if (isRemoved) "successful" else
                        "unsuccessful"}", "deleteAccount",
                        "SwitchAccountFragment")
                    if (isRemoved) {
                        // the activated users are held as the core lists them, with the tenant (the row's ecoId)
                        ContactDataHandler.getInstance().removeActivatedUser(KsUserIdentifier(user.ecoId, user.userId)) { isActivatedUserRemovedFromList ->
                            logDebug(
                                this,
                                "isActivatedUserRemovedFromList = [$isActivatedUserRemovedFromList]",
                                "deleteAccount",
                                "SwitchAccountFragment"
                            )
                            if (isActivatedUserRemovedFromList) {
                                // Refresh the view with the current list
                                accountAdapter?.removeItem(user)
                            } else {
                                accountAdapter?.restoreItem(position)
                            }
                        }
                    } else {
                        logDebug(this, "Deletion of [$user] is unsuccessful", "deleteAccount",
                            "SwitchAccountFragment")
                        accountAdapter?.restoreItem(position)
                    }
                }
                // Marks that the request was issued, not that it succeeded; the outcome is handled
                // in the callback above.
                deletionDone = true
            } catch (e: Exception) {
                logError(this, "Could not delete user with id ($id). ${e.message}",
                    "deleteAccount", "SwitchAccountFragment")
                // After an exception the list is redrawn so the swiped row shows again; if
                // accountAdapter is null, deletionDone stays false and the check below also logs
                // "user was null".
                accountAdapter?.let {
                    it.notifyDataSetChanged()
                    deletionDone = true
                }
            }
        }

        // Reached with deletionDone false when getItem returned null, or when an exception came
        // while accountAdapter was null.
        if (!deletionDone) {
            logError(this, "user was null", "deleteAccount", "SwitchAccountFragment")
            accountAdapter?.notifyDataSetChanged()
        }
    }

    private fun loadContacts() {
        contacts.clear()
        val contactIds = ContactDataHandler.getInstance().activatedUsers
        val repository = ContactDataRepository()
        // Marks the id whose callback triggers the refresh; for three ids it is 2, and for an
        // empty list it is -1, so no callback runs and setItems is never called.
        val lastIndex = contactIds.size - 1
        logDebug(this, "Got contacts size [${contactIds.size}]", "getInformations",
            "SwitchAccountFragment")
        // Requests are sent in userId order, but the rows shown are re-sorted by name before
        // display.
        contactIds.sortedWith(UserIdComparator()).forEachIndexed { index, id ->
            repository.getLoggedInContactData(id) {
                // contact is the Boolean from contacts.add when data was found, and null
                // otherwise, which selects the fallback below.
                val contact = when {
                    it != null -> {
                        logDebug(this,
                            "Contact found [${it.toDebugString()}]",
                            "getInformations", "SwitchAccountFragment")
                        contacts.add(it)
                    }
                    else -> {
                        null
                    }
                }

                // fallback in case the contact was not found
                if (contact == null) {
                    logDebug(this,
                        "Contact not found, doing fallback with artifical one[$id]",
                        "getInformations", "SwitchAccountFragment")
                    // The fallback row keeps the id's userId and tenantId, so it can still be
                    // shown, picked and deleted.
                    contacts.add(ContactMetaData(id.userId, id.tenantId, "", null, null))
                }

                // refresh last
                if (index == lastIndex) {
                    logDebug(this, "Refreshing recyclerview of users",
                        "getInformations", "SwitchAccountFragment")
                    // Sorting is skipped for a single row, where order cannot change.
                    if (contacts.size > 1) {
                        contacts.sortWith(ContactNameComparator())
                    }
                    switchAccountAdapter.setItems(contacts)
                }
            }
        }
    }

    /**
     * Show alert dialog for deletion
     */
    private fun showDeleteConfirmationDialog(position: Int) {
        activity?.let { activity ->
            logDebug(this, "position = $position", "showDialogConfirmationDelete",
                "SwitchAccountFragment")
            // The lambda is the delete action; deleteAccount runs only after the user confirms.
            val alert = KsAlertBuilder(activity, activity.getString(StringResources.ks_ast_016c_chooseuser_view_alert_text_deleteuser),
                {
                    logDebug(this, "delete button clicked position = $position",
                        "showDialogConfirmationDelete", "SwitchAccountFragment")
                    deleteAccount(position)
                }
            )
            alert.setTitle(getString(StringResources.ks_ast_016c_chooseuser_view_alert_title_deleteuser))
            alert.setPositiveText(
                getString(StringResources.ks_ast_016_switchuser_view_dialog_delete_delete)
            )
            alert.setNeutralText(
                getString(StringResources.ks_ast_016_switchuser_view_dialog_delete_cancel)
            )
            // Cancel puts the swiped row back at its position.
            alert.setNeutralListener {
                logDebug(alert, "cancel button clicked position = $position",
                    "showDialogConfirmationDelete", "SwitchAccountFragment")
                switchAccountAdapter.restoreItem(position)
            }
            // If activity is null, no dialog is shown and the swiped row is not restored; only the
            // error below is logged.
            applyOptions(alert)
        } ?: logError(this, "activity was null", "showDialogConfirmationDelete",
            "SwitchAccountFragment")
    }

    override fun onItemClick(item: ContactMetaData, itemView: View, position: Int) {
        logDebug(this, "Clicked item = $item", "onItemClicked", "SwitchAccountFragment")
        // A tap only forwards the chosen contact to the host; the switch itself is the host's job,
        // and nothing is sent after onDetach clears listener.
        listener?.onContactMetaData(item)
    }

    /**
     * Orders ids by userId alone; compareValues puts a null userId, or a null id, before any
     * non-null one.
     */
    class UserIdComparator : Comparator<KsUserIdentifier> {
        override fun compare(o1: KsUserIdentifier?, o2: KsUserIdentifier?): Int {
            return compareValues(o1?.userId, o2?.userId)
        }
    }

    class ContactNameComparator : Comparator<ContactMetaData> {
        override fun compare(o1: ContactMetaData?, o2: ContactMetaData?): Int {
            val ksUserIdentifier1 = when {
                // The sort key is "firstName lastName" when both parts are non-empty; otherwise it
                // is the userId read back from a KsUserIdentifier built for the current tenant
                // mode. For example, "Ann Lee" and "bob" compare as plain strings, so "Ann Lee"
                // sorts first, and all uppercase initials sort before lowercase ones.
                o1?.member?.firstName.isNotNullOrEmpty() && o1?.member?.lastName.isNotNullOrEmpty() -> {
                    "${o1?.member?.firstName} ${o1?.member?.lastName}".trim()
                }
                KsAppConfigManager.getInstance().isMultipleTenantsEnabled() -> {
                    KsUserIdentifier(o1?.ecoId, o1?.userId).userId
                }
                else -> {
                    KsUserIdentifier("", o1?.userId).userId
                }
            }

            val ksUserIdentifier2 = when {
                o2?.member?.firstName.isNotNullOrEmpty() && o2?.member?.lastName.isNotNullOrEmpty() -> {
                    "${o2?.member?.firstName} ${o2?.member?.lastName}".trim()
                }
                KsAppConfigManager.getInstance().isMultipleTenantsEnabled() -> {
                    KsUserIdentifier(o2?.ecoId, o2?.userId).userId
                }
                else -> {
                    KsUserIdentifier("", o2?.userId).userId
                }
            }

            // A null key sorts before any non-null key.
            return compareValues(ksUserIdentifier1, ksUserIdentifier2)
        }
    }

    override fun onDetach() {
        super.onDetach()
        logDebug(this, "Called", "onDetach", "SwitchAccountFragment")
        // Dropping the host reference keeps the add-button, swipe and item-click paths, which use
        // listener?., from calling a detached activity.
        listener = null
    }
}
