package com.selrira.ui.screen.newactivity

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.selrira.ui.DrawableIds
import com.selrira.ui.LayoutIds
import com.selrira.ui.Menus
import com.selrira.ui.ResourceIds
import com.selrira.ui.StringResources
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.format.CommonUtils
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.screen.chat.base.ChatLaunchHelper.startNewPersonChat
import com.selrira.ui.screen.chat.base.ChatLaunchHelper.startNewServiceChat
import com.selrira.ui.screen.chat.base.ChatLaunchHelper.startTrustedWebViewActivity
import com.selrira.ui.screen.contacts.adapter.ContactsAdapter
import com.selrira.ui.screen.contacts.adapter.callback.ContactListCallback
import com.selrira.ui.screen.contacts.adapter.filter.ScreenType
import com.selrira.ui.utils.extensions.enableHardening
import com.selrira.ui.utils.extensions.drawable
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.utils.extensions.logWithCaller
import com.selrira.ui.utils.extensions.setActionBarBackButtonEnabled
import com.selrira.ui.utils.widgets.multistatelayout.LinearMultiStateView
import com.selrira.ui.utils.widgets.recylerview.LinearLayoutManagerWrapper
import com.selrira.ui.utils.widgets.recylerview.StickyHeaderDecoration
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.utils.widgets.recylerview.fastscroll.FastScrollRecyclerView
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.contacts.BaseSingleContactWrapper
import com.selrira.ui.wrappers.contacts.ServiceNode
import com.selrira.ui.wrappers.contacts.ServiceTWVNode

public class ContactNewActivity : BaseActivity(), ItemClickListener<BaseContactWrapper>, ContactListCallback {

    private lateinit var toolbar : Toolbar
    private lateinit var ksIdTableContacts : FastScrollRecyclerView
    private lateinit var contactsAdapter : ContactsAdapter
    private var requestCode : Int = -1

    private lateinit var multiStateView : LinearMultiStateView;

    /**
     * Callers receive RESULT_OK once a chat or web view was opened, and RESULT_CANCELED on back or
     * home.
     */
    companion object Launcher {
        fun start(activity : Activity, _requestCode : Int, _screenType : ScreenType){
            // The request code goes both to startActivityForResult and into the extras, so the
            // activity can read it back in onCreate.
            activity.startActivityForResult(Intent(activity, ContactNewActivity::class.java)
                .putExtra("EXTRA_SCREEN_TYPE", _screenType)
                .putExtra("EXTRA_REQUEST_CODE", _requestCode), _requestCode)
        }

    }


    private fun closeCancel() {
        logDebug("Called", "closeNewChatActivityCancel", "ContactNewActivity")
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun closeWithSuccess() {
        logDebug("Called", "closeNewChatWithSuccess", "ContactNewActivity")
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Method used to determine whether chat is required or not for this instance of the [BaseActivity].
     *
     * @return always true, this screen requires the chat.
     */
    override fun isChatRequired(): Boolean = true

    /**
     * Method executed when user logged in. If a user is logged in successfully the contact
     * list is loaded, otherwise the content is shown as it is.
     *
     * @param isUserLoggedIn boolean that represents if user is logged in or not.
     */
    override fun onUserLoggedIn(isUserLoggedIn: Boolean) {
        logDebug("isUserLoggedIn = $isUserLoggedIn", "onUserLoggedIn", "ContactNewActivity")
        if (isUserLoggedIn) {
            // Loading is asynchronous; the loading state stays until onContactsLoaded replaces it.
            contactsAdapter.loadContactListAsync()
        } else {
            logError("Chat could not initialized On ContactNewActivity [-] chatInitializedCheck [-] chatInitialized")
            // This callback may arrive off the main thread, so view changes are posted to the UI
            // thread.
            runOnUiThread {
                multiStateView.showContent()
            }
        }
    }

    override fun onContactsLoaded(contacts: MutableList<BaseContactWrapper>) {
        logDebug("Called", "onContactsLoaded contacts.size = ${contacts.size}", "ContactNewActivity")

        // Contacts may be delivered off the main thread; an empty list shows the empty state
        // instead of an empty list.
        runOnUiThread {
            if (contacts.isNotEmpty()) {
                multiStateView.showContent()
            } else {
                multiStateView.showEmpty(drawable(DrawableIds.ic_people_grey_24dp),
                    StringResources.ks_no_contacts_text, null)
            }
        }
    }

    /**
     * From the [ItemClickListener] callback.
     *
     * When a particular contact is selected, it starts a chat with them.
     *
     * @param item     [BaseContactWrapper] wrapper object that represents the person/service/group/twv selected by the user.
     * @param itemView [View] that represents the selected item.
     * @param position [Int] that represents the position of the selected/clicked [BaseContactWrapper] item.
     */
    override fun onItemClick(item: BaseContactWrapper, itemView: View, position: Int) {
        logDebug("contact = $item with position ${position}", "onContactClick", "ContactNewActivity")
        if (item is ServiceTWVNode) {
            // A web view item without an open URL does nothing and leaves the screen open; a
            // missing title becomes an empty string.
            item.getOpenUrl()?.let {
                startTrustedWebViewActivity(this, it, item.title ?: "")
                closeWithSuccess()
            }
        } else if (item is ServiceNode) {
            startNewChat(item)
        } else if (item is BaseSingleContactWrapper) {
            startNewChatByUrl(item.conversationId, item.onClickUrl)
        } else {
            startNewChatByUrl(item.conversationId, "")
        }
    }


    /**
     * Method that is used to start a new chat. It requires the logged in user's identifier and a
     * [BaseContactWrapper] object.
     *
     * @param contact [BaseContactWrapper] object that represents the selected contact.
     */
    fun startNewChat(contact: BaseContactWrapper) {
        logDebug("contact = $contact", "startNewChat", "ContactNewActivity")
        ContactDataHandler.getInstance().getLoggedInUser()?.let {
            if (contact is ServiceNode) {
                logDebug("Person2ServiceModel -> startNewServiceChat", "startNewChat", "ContactNewActivity")
                startNewServiceChat(
                    sourceActivity = this,
                    loggedInUserIdentifier = it.getUserIdentifier(),
                    ecoId = contact.ecoId.toString(),
                    userId = contact.userId.toString(),
                    conversationId =  contact.conversationId,
                    serviceProviderUUID = contact.getServiceProviderUuid().toString(),
                    serviceVersionUUID = contact.serviceVersionUUID.toString(),
                    justOpenChatWhenExists = 2645,
                    addInitialContactData = true)
            } else {
                logDebug("startNewPersonChat", "startNewChat", "ContactNewActivity")
                // Any contact other than a ServiceNode must be a BaseSingleContactWrapper here, or
                // this cast throws.
                startNewPersonChat(this, it.getUserIdentifier(), (contact as BaseSingleContactWrapper).conversationId, true)
            }
            // The caller gets RESULT_OK only after a chat was started; with no logged-in user
            // nothing starts and the screen stays open.
            closeWithSuccess()
        } ?: logWarning("loggedInUserIdentifier was null", "startNewChat", "ContactNewActivity")
    }

    /**
     * Opens the chat of the given conversation, or a trusted web view when [onClickUrl] is set.
     */
    fun startNewChatByUrl(conversationId : String, onClickUrl: String) {
        ContactDataHandler.getInstance().getLoggedInUser()?.let { loggedInUser ->
            if (TextUtils.isEmpty(onClickUrl)) {
                logDebug("onClickUrl is null or empty", "startNewChat", "ContactNewActivity")
                ContactDataHandler.getInstance().setSelectedContacts(mutableListOf<BaseContactWrapper>().apply {
                  // With no contact for this conversation id, return@apply leaves the list empty,
                  // so the selection is cleared and the chat still starts.
                  add(contactsAdapter.findContactByConversationId(conversationId) ?: return@apply)
                })
                startNewPersonChat(this, loggedInUser.getUserIdentifier(), conversationId, true)
            } else {
                startTrustedWebViewActivity(this, conversationId, onClickUrl, loggedInUser.userId)
            }
            // Both branches end the screen with RESULT_OK; without a logged-in user only a debug
            // line is written.
            closeWithSuccess()
        } ?: logDebug("isActionAllowed = ${isActionAllowed()} or  loggedInUserIdentifier was null = $ContactDataHandler.getInstance().getLoggedInUser().userIdentifier", "startNewChat", "ContactNewActivity")
    }

    /**
     * Method that is executed when the activity is created. It is used to handle the
     * initialization of the class. It is used to handle the initialization of the
     * toolbar, the recycler view, the linear multi state view and the recycler view adapter.
     *
     * @param savedInstanceState [Bundle] that represents the state
     * of the saved instance of the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.ks_activity_new_activity)
        toolbar = findViewById(ResourceIds.toolbar)
        ksIdTableContacts = findViewById(ResourceIds.ks_id_table_contacts)
        multiStateView = findViewById(ResourceIds.ks_id_multi_state_view)
        setSupportActionBar(findViewById(ResourceIds.toolbar))
        // onCreate already runs on the UI thread, so this shows the loading state at once.
        runOnUiThread {
            multiStateView.showLoading()
        }

        intent.getSerializableExtra("EXTRA_SCREEN_TYPE")?.let { screenType ->
            this.supportActionBar?.setTitle(when (screenType) {
                ScreenType.NEW_ACTIVITY -> StringResources.ks_chat_004_newchat_view_title_newchat
                ScreenType.PARTNERS -> StringResources.ks_partner
                ScreenType.OPERATORS -> StringResources.ks_services
                else -> 0
            })
        }
        // The cast throws if EXTRA_SCREEN_TYPE is missing, so this screen must be opened through
        // start(), which always sets it.
        contactsAdapter = ContactsAdapter(context = this, clickListener = this, screenType = intent.getSerializableExtra("EXTRA_SCREEN_TYPE") as ScreenType, contactDataListener = this)

        ksIdTableContacts.layoutManager = LinearLayoutManagerWrapper(this)
        // No item animator, so refiltering the list runs no item animations.
        ksIdTableContacts.itemAnimator = null
        ksIdTableContacts.adapter = contactsAdapter
        // The adapter serves both the list and its sticky headers, so filtering updates both.
        ksIdTableContacts.addItemDecoration(StickyHeaderDecoration(contactsAdapter, true, true))


        // Keeps -1 when the launching intent carries no request code.
        requestCode = intent.getIntExtra("EXTRA_REQUEST_CODE", requestCode)
        enableHardening()
        // Adds the back button to the ActionBar.
        setActionBarBackButtonEnabled()
        logWithCaller("UI Hardening - Activity Hardened. On KsContactsActivity [-] onCreate")

    }

    /**
     * Method that is executed to create the search widget and add its new functionality
     * that filters the sticky recycler view list.
     *
     * @param menu [Menu] that represents the menu that contains the search widget.
     * @return always true.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(Menus.ks_contacts_menu, menu)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchItem = menu.findItem(com.selrira.ui.ResourceIds.search)
        val searchView = searchItem.actionView as SearchView
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning true marks the submit as handled, so the SearchView performs no
                // default search action; filtering already happened while typing.
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                newText?.let { contactsAdapter.filterContacts(it.trim()) }
                // Filtering runs on every change with surrounding spaces trimmed; returning false
                // leaves the SearchView's own handling in place.
                return false
            }
        })

        CommonUtils.configureSearchView(this, searchView)
        return true

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While actions are not allowed, back is neither consumed nor forwarded, and the
            // screen stays open.
            if (!isActionAllowed()) {
                return false
            }
            // The cancel result is set before super handles back, so the caller sees
            // RESULT_CANCELED.
            closeCancel()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Method used to intercept the actions for behaviour when any of the [toolbar]'s
     * inner items are clicked. It enables the 'close' button to close the activity.
     *
     * @param item [MenuItem] that represents the item clicked from the [toolbar] and the ActionBar.
     * @return super method result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            // Same guard as for the back key: home does nothing while actions are not allowed.
            if (!isActionAllowed()) {
                return false
            }
            // The home button closes the screen with RESULT_CANCELED, like the back key.
            closeCancel()
        }

        return super.onOptionsItemSelected(item)
    }
}
