package com.selrira.ui.screen.contacts.selection

import android.annotation.SuppressLint
import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrira.ui.KsAlertBuilder
import com.selrira.ui.R
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.format.CommonUtils
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.screen.contacts.adapter.ContactsAdapter
import com.selrira.ui.screen.contacts.adapter.callback.ContactListCallback
import com.selrira.ui.screen.contacts.adapter.callback.ContactSelectionCallback
import com.selrira.ui.screen.contacts.adapter.filter.ScreenType
import com.selrira.ui.utils.extensions.drawable
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logInfo
import com.selrira.ui.utils.extensions.logTrace
import com.selrira.ui.utils.extensions.setActionBarBackButtonEnabled
import com.selrira.ui.utils.extensions.IntentUtils
import com.selrira.ui.utils.widgets.multistatelayout.LinearMultiStateView
import com.selrira.ui.utils.widgets.recylerview.KsRecyclerView
import com.selrira.ui.utils.widgets.recylerview.StickyHeaderDecoration
import com.selrira.ui.views.KsChatBottomButtons
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import java.util.ArrayList

/**
 * Implementation of {@link AppCompatActivity}, which is displaying available contacts and is
 * allowing to select contacts
 */
class KsContactSelectionActivity : BaseActivity(), ContactSelectionCallback,
        ContactListCallback {

    /**
     * The extra keys written here must match the ones initViews reads back.
     */
    companion object ContactSelectionLauncher {

        /**
         * Factory method for launching this screen
         *
         * @param activity               the activity used for launching the new screen for result
         * @param screenType             the type of screen from where the user navigates to this
         *                               screen
         * @param multiSelection         set to true for multi select chat rows to be enabled
         * @param currentContactInChatId the id of the contact of the current chat conversation
         */
        @JvmStatic
        fun launch(activity: Activity,
                  requestCode: Int,
                  screenType: ScreenType,
                  multiSelection: Boolean = false,
                  currentContactInChatId: String? = null) {
            // The request code is also sent as an extra, because the launched activity cannot
            // otherwise see it.
            activity.startActivityForResult(Intent(activity,
                    KsContactSelectionActivity::class.java)
                    .putExtra("EXTRA_SCREEN_TYPE", screenType)
                    .putExtra("EXTRA_REQUEST_CODE", requestCode)
                    .putExtra("currentContactInChatConversation", currentContactInChatId)
                    .putExtra("EXTRA_MULTI_SElECTION_ENABLED", multiSelection), requestCode)
        }
    }

    private lateinit var toolbar: Toolbar
    private lateinit var multiStateView: LinearMultiStateView
    private lateinit var ksTvContacts: KsRecyclerView
    private lateinit var chatBottomButtons: KsChatBottomButtons
    private lateinit var contactsAdapterKs: ContactsAdapter
    /**
     * Stays -1 if the launching intent carried no EXTRA_REQUEST_CODE.
     */
    private var requestCode = -1

    // @formatter:off
    //**********************************************************************************************
    //************************************* CALLBACKS **********************************************
    //**********************************************************************************************
    // @formatter:on
    /**
     * Closes the screen with a cancel result
     */
    private fun closeNewChat() {
        logDebug(this, "Called", "closeNewChatActivityCancel", "KsContactSelectionActivity")
        // Unlike closeWithCancel, this leaves the selection flags untouched.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun isLoginRequired(): Boolean {
        return true
    }

    // @formatter:off
    //**********************************************************************************************
    //********************************** PRIVATE METHODS *******************************************
    //**********************************************************************************************
    // @formatter:on
    /**
     * This method will be called automatically, when the user enters the application. This is the
     * listener, which will receive the logged in flag, so that the contacts adapter will be
     * reloaded
     *
     * @param loggedIn tells if the user is logged in or not
     */
    override fun onUserLoggedIn(loggedIn: Boolean) {
        logDebug(this, "isUserLoggedIn = " + (loggedIn), "onUserLoggedIn", "KsContactSelectionActivity")
        if (loggedIn) {
            // Get the new contacts
            if (::contactsAdapterKs.isInitialized) {
                contactsAdapterKs.loadContactListAsync()
            } else {
                logError(this, "contactsAdapterKs was not initialized", "onUserLoggedIn", "KsContactSelectionActivity")
            }
        }
    }

    /**
     * Used for closing the activity with a cancel result
     */
    private fun closeWithCancel() {
        logDebug(this, "Called", "closeWithCancel", "KsContactSelectionActivity")
        setResult(Activity.RESULT_CANCELED)
        // The isSelected flags are reset before finishing so no contact is left marked as
        // selected.
        clearSelection()

        finish()
    }

    /**
     * Callback method used to pass the import data to the caller activity and close current
     * activity
     *
     * @param selectedContacts current selected contact
     */
    private fun closeWithSuccess(selectedContacts: ArrayList<BaseContactWrapper>) {
        logDebug(this, "selectedContacts = " + selectedContacts.size, "closeWithSuccess", "KsContactSelectionActivity")
        (ContactDataHandler.getInstance() as ContactDataHandler).setSelectedContacts(
                selectedContacts)

        setResult(Activity.RESULT_OK)

        finish()
    }

    /**
     * Method for creating and displaying the alert dialog box asking the user to confirm
     * leaving the screen
     */
    private fun showLeaveDialog() {

        val ksAlertBuilder = KsAlertBuilder(this,
                getString(R.string.ks_chat_011_mchatcontacts_alert_leaving_title),
                View.OnClickListener {
                    // Only the positive "leave" button closes the screen; the negative listener
                    // does nothing, so the dialog just dismisses.
                    logTrace(this, "Leave file import was clicked on the dialog", "exportWarningDialog", "KsContactSelectionActivity")
                    closeWithCancel()
                }
        )
        ksAlertBuilder.apply {
            setPositiveText(getString(R.string.ks_chat_011_mchatcontacts_alert_leaving_leave))
            setNegativeText(getString(R.string.ks_chat_011_mchatcontacts_alert_leaving_cancel))
            setNegativeListener(View.OnClickListener { })
        }
        showDialog(ksAlertBuilder)
    }

    /**
     * Method used for extracting all view references by their id's
     */
    private fun initViews() {
        logDebug(this, IntentUtils.toDebugString(intent), "initViews", "KsContactSelectionActivity")

        toolbar = findViewById(R.id.toolbar)
        multiStateView = findViewById(R.id.ks_id_multi_state_view)
        ksTvContacts = findViewById(R.id.ks_id_table_contacts)
        chatBottomButtons = findViewById(R.id.ks_id_bottom_buttons)

        setSupportActionBar(toolbar)
        setActionBarBackButtonEnabled()
        // Shows the loading state but keeps the app bar visible; onContactsLoaded replaces it with
        // content or the empty state.
        multiStateView.showLoadingKeepingViews(listOf(R.id.app_bar_layout))

        intent.getSerializableExtra("EXTRA_SCREEN_TYPE")?.let {
            supportActionBar?.apply {
                setTitle(when {
                    it == ScreenType.ADD_SIGNER -> R.string.ks_chat_005_addsigner_title
                    it == ScreenType.FORWARD -> R.string.ks_scpmessage_008_conversation_view_infotab_forward
                    it == ScreenType.IMPORT -> R.string.ks_chat_011_mchatcontacts_view_titel
                    else -> 0
                })
            }
        }

        // EXTRA_SCREEN_TYPE must be present: the non-null cast throws if it is missing.
        val screenType =
                intent.getSerializableExtra("EXTRA_SCREEN_TYPE") as ScreenType
        val currentContactId = intent.getStringExtra("currentContactInChatConversation")
        val multiSelection = intent.getBooleanExtra("EXTRA_MULTI_SElECTION_ENABLED",
                false)
        contactsAdapterKs = ContactsAdapter(this,
                screenType,
                multiSelection,
                contactSelectionListener = this,
                contactDataListener = this,
                currentContactInChatConversation = currentContactId)
        // Don't allow to select himself in any context
        (ContactDataHandler.getInstance().currentContact)?.let {
            contactsAdapterKs.setOwnUserId(it.userId)
        }
        // Falls back to the current value, -1, when the extra is absent.
        requestCode = intent.getIntExtra("EXTRA_REQUEST_CODE", requestCode)

        ksTvContacts.apply {
            setLayoutManager(LinearLayoutManager(this@KsContactSelectionActivity))
            adapter = contactsAdapterKs

            addItemDecoration(
                    StickyHeaderDecoration(contactsAdapterKs, true, true)
            )
        }

        chatBottomButtons.apply {
            ksPositiveBtn.setOnClickListener {
                // Selection flags are cleared first, then each selected contact is looked up again
                // by conversation id.
                val selectedContacts = contactsAdapterKs.getSelectedContacts()
                val selectedChatContacts: ArrayList<BaseContactWrapper> = ArrayList()
                // Deselect all selected items
                selectedContacts.forEach {
                    it.isSelected = false
                }
                // With nothing selected the click does nothing and the screen stays open.
                if (selectedContacts.isNotEmpty()) {
                    selectedContacts.forEach {
                        // Contacts not found by conversation id are dropped, so the result can be
                        // smaller than the selection.
                        val contact = contactsAdapterKs.findContactByConversationId(it.conversationId)
                        contact?.let {
                            selectedChatContacts.add(it)
                        }
                    }
                    closeWithSuccess(selectedChatContacts)
                }
            }
            ksNegativeBtn.setOnClickListener { showLeaveDialog() }
            // Opened for forwarding
            if (requestCode == 8933) {
                ksPositiveBtn.text =
                        getString(R.string.ks_scpmessage_008_conversation_view_infotab_forward)
            }
        }
    }

    private fun clearSelection() {
        contactsAdapterKs.getSelectedContacts().forEach {
            it.isSelected = false
        }
    }

    /**
     * Callback method called when the contacts are loaded
     *
     * @param contacts the loaded contacts
     */
    override fun onContactsLoaded(contacts: List<BaseContactWrapper>) {
        logDebug(this, "Called",
                "onContactsLoaded contacts.size = " + (contacts.size), "KsContactSelectionActivity")

        // Views may only be changed on the UI thread; runOnUiThread posts the update there when
        // called from another thread.
        runOnUiThread { // Show the adapter if there any items in the dataset
            if (contacts.isNotEmpty()) {
                multiStateView.showContent()
            } else {
                multiStateView.showEmpty(drawable(
                        R.drawable.ic_people_grey_24dp),
                        R.string.ks_no_contacts_text,
                        null)
            }
        }
    }

    // @formatter:off
    //**********************************************************************************************
    //************************************** LIFECYCLE *********************************************
    //**********************************************************************************************
    // @formatter:on
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ks_activity_section_contact)

        // Init views
        initViews()
    }

    /**
     * The adapter is already built in onCreate, so the search listener below can filter it
     * directly.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.ks_contacts_menu, menu)

        // Associate searchable configuration with the SearchView
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val mi = menu.findItem(R.id.search)
        val searchView: SearchView = mi.actionView as SearchView

        searchView.apply {
            setSearchableInfo(searchManager.getSearchableInfo(componentName))

            setOnQueryTextListener(object : SearchView.OnQueryTextListener {

                override fun onQueryTextChange(newText: String?): Boolean {
                    val filteringQuery = newText?.trim() // Filter the contacts
                    contactsAdapterKs.filterContacts(filteringQuery!!)
                    // Returning false lets the SearchView keep its default behaviour after each
                    // change.
                    return false
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    // Returning true marks the submit as handled, so the SearchView does not
                    // launch a search intent; filtering already happens on each change.
                    return true
                }
            })
        }

        searchView.let {
            CommonUtils.configureSearchView(this, it)
        }
        return true
    }

    @SuppressLint("RestrictedApi")
    override fun onKeyDown(keyCode: Int,
                           event: KeyEvent): Boolean {

        when (keyCode) { // Prevent leaving the screen when it is not allowed
            // When leaving is not allowed the back key is not consumed and the screen stays;
            // otherwise it finishes with a cancel result before the default handling.
            KeyEvent.KEYCODE_BACK -> if (!isBackNavigationEnabled()) {
                return false
            } else closeNewChat()
        }

        return super.onKeyDown(keyCode, event)
    }

    @SuppressLint("RestrictedApi")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                // Same rule as the back key: the toolbar home button closes with a cancel result
                // only when leaving is allowed.
                if (!isBackNavigationEnabled()) {
                    return false
                } else closeNewChat()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Method called on selecting a contact
     * @param userId the id of the user that has been selected
     */
    override fun onContactSelected(userId: String) {
        logInfo(this, "userId = $userId", "onContactSelected", "KsContactSelectionActivity")
        // The positive button state is recomputed after every change, so it is enabled only while
        // at least one contact is selected.
        contactsAdapterKs.setContactSelected(userId, true)
        val selectedItems = contactsAdapterKs.getSelectedContacts()
        // enable/disable the button
        chatBottomButtons.setEnablePositiveButton(selectedItems.isNotEmpty())
    }

    /**
     * Method called on deselecting a contact
     * @param userId the id of the user that has been deselected
     */
    override fun onContactRemoved(userId: String) {
        logInfo(this, "userId = $userId", "onContactUnselected", "KsContactSelectionActivity")
        // Mirrors onContactSelected; removing the last selection disables the positive button.
        contactsAdapterKs.setContactSelected(userId, false)
        val selectedItems = contactsAdapterKs.getSelectedContacts()
        chatBottomButtons.setEnablePositiveButton(selectedItems.isNotEmpty())
    }
}
