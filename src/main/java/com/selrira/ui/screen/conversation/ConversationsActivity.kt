/*
 * Shows the conversation list, newest first, in a recycler view with pull-to-refresh, search
 * filtering and a button that starts a new chat. onCreate registers the activity as an observer of
 * the conversations and contact managers, and onDestroy removes it. initViews wires the views and
 * puts the multi-state view into its loading state. Every list fetch goes through
 * loadConversations, whose listener sorts the result, switches to content and hands the list to
 * the adapter; dispatched service updates and a successful login are what trigger those fetches.
 * Tapping a row opens the chat that matches the conversation's wrapper type through
 * ChatLaunchHelper.
 */
package com.selrira.ui.screen.conversation

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.selrira.ui.Color2
import com.selrira.ui.DrawableIds
import com.selrira.ui.LayoutIds
import com.selrira.ui.Menus
import com.selrira.ui.ResourceIds
import com.selrira.ui.StringResources
import com.selrira.ui.api.ast.callbacks.ConversationsListener
import com.selrira.ui.api.ast.requests.ContactAddRequest
import com.selrira.ui.api.ast.requests.ContactEditRequest
import com.selrira.ui.api.ast.requests.ContactMetaDataEvent
import com.selrira.ui.api.ast.requests.ContactRemoveRequest
import com.selrira.ui.api.ast.requests.ContactSendRequest
import com.selrira.ui.api.ast.requests.ContactsAddEvent
import com.selrira.ui.api.ast.requests.ContactsRemoveEvent
import com.selrira.ui.api.ast.requests.ConversationEvent
import com.selrira.ui.api.ast.requests.EcoUserJoin
import com.selrira.ui.api.ast.requests.EcoUserLeave
import com.selrira.ui.api.ast.requests.ListDetailsDelete
import com.selrira.ui.api.ast.requests.ListDetailsEvent
import com.selrira.ui.api.ast.requests.ListDetailsQuery
import com.selrira.ui.api.ast.requests.ListDetailsUpdate
import com.selrira.ui.api.proxy.AbstractService
import com.selrira.ui.api.proxy.ServiceArgument
import com.selrira.ui.api.proxy.ServiceDispatcher
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.format.CommonUtils
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.screen.chat.base.ChatLaunchHelper
import com.selrira.ui.screen.contacts.adapter.filter.ScreenType
import com.selrira.ui.screen.conversation.adapter.ConversationsAdapter
import com.selrira.ui.utils.widgets.recylerview.base.ItemClickListener
import com.selrira.ui.screen.newactivity.ContactNewActivity
import com.selrira.ui.screen.preferences.UtilActivity
import com.selrira.ui.utils.extensions.applyWindowInsets
import com.selrira.ui.utils.extensions.drawable
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logInfo
import com.selrira.ui.utils.extensions.setActionBarBackButtonEnabled
import com.selrira.ui.utils.extensions.withRevealEffect
import com.selrira.ui.utils.navigation.NavigationHelper
import com.selrira.ui.utils.widgets.multistatelayout.LinearMultiStateView
import com.selrira.ui.utils.widgets.recylerview.KsRecyclerView
import com.selrira.ui.utils.widgets.recylerview.LinearLayoutManagerWrapper
import com.selrira.ui.utils.widgets.recylerview.listener.ItemEventListener
import com.selrira.ui.views.FabScrollListener
import com.selrira.ui.views.KsSwipeRefreshLayout
import com.selrira.ui.wrappers.conversations.ConversationWrapperInterface
import com.selrira.ui.wrappers.conversations.GroupConversationWrapper
import com.selrira.ui.wrappers.conversations.PersonConversationWrapper
import com.selrira.ui.wrappers.conversations.ServiceProviderConversationWrapper
import com.selrira.ui.wrappers.service.ScpContactManager
import com.selrira.ui.wrappers.service.ScpConversationsManager
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.ServiceAttributesModifiedEvent
import com.selrira.wrapper.events.ServiceAttributesRemovedEvent

class ConversationsActivity : BaseActivity(), ServiceDispatcher, ItemClickListener<ConversationWrapperInterface> {

    /**
     * These views are assigned only in initViews, so any access before onCreate has run it throws
     * an UninitializedPropertyAccessException.
     */
    private lateinit var toolbar: Toolbar
    private lateinit var multiStateView: LinearMultiStateView
    private lateinit var conversationsRecycleView: KsRecyclerView
    private lateinit var swipeRefresh: KsSwipeRefreshLayout
    private lateinit var addNewChatButton: ExtendedFloatingActionButton

    /**
     * Stays null until onCreateOptionsMenu runs, which is why onResume reaches it only through
     * safe calls.
     */
    private var searchView: SearchView? = null

    /**
     * True while the search box holds any text, and reset in onResume. The empty-list placeholder
     * is suppressed while it is set, so a search with no matches leaves the content view showing.
     */
    private var isFiltering: Boolean = false

    /**
     * Cleared in initViews when this activity is the configured start screen and was not started
     * for a result, so that back presses cannot close it.
     */
    private var finishOnBack: Boolean = true

    /**
     * Null until initViews creates it. The listener callbacks and the search listener reach it
     * through safe calls.
     */
    private var conversationsAdapter: ConversationsAdapter? = null

    companion object {

        /**
         * [ConversationsActivity] Start
         */
        fun launch(sourceActivity: Context) {
            // The activity is started with startActivity rather than for a result, so
            // callingActivity is null here and the start-screen check in initViews can apply.
            val intent = Intent(sourceActivity, ConversationsActivity::class.java)
            sourceActivity.startActivity(intent)
        }
    }

    /**
     * Passes reload straight to the manager. Pull-to-refresh passes true; dispatched updates and
     * login use the default of false.
     */
    private fun loadConversations(reload: Boolean = false) {
        ScpConversationsManager.getManager().getConversationList(object : ConversationsListener {
            override fun onConversations(conversationWrapperList: MutableList<ConversationWrapperInterface>) {

                // Sorting is skipped for zero or one item. Otherwise the list is sorted in place,
                // so last-message timestamps 5, null and 9 end up in the order 9, 5, null.
                if (conversationWrapperList.size > 1) {
                    conversationWrapperList.sortWith(ConversationDateComparator())
                }

                logInfo(this, "Wrapped conversations size: ${conversationWrapperList.size}",
                    "getConversationList | call", "ConversationsActivity")

                // hideLoading posts its view change to the UI thread itself, so this callback does
                // not have to arrive on the main thread.
                hideLoading()
                conversationsAdapter?.updateItems(conversationWrapperList)
            }

            // The adapter is not touched on error, so the rows from the previous load stay visible
            // once the loading view is dismissed.
            override fun onError(type: ErrorType?, errorDescription: String, errorCode: Int) {
                logError(this, "GetConversationList returns error [$type, $errorDescription, ${errorCode}]",
                    "fail | getConversationList", "ConversationsActivity")
                hideLoading()
            }
        }, reload)
    }

    /**
     * runOnUiThread runs the block at once when called on the main thread and otherwise posts it,
     * so any caller can use this method.
     */
    private fun hideLoading() {
        logDebug(this, "", "hideLoading", "ConversationsActivity")
        runOnUiThread {
            multiStateView.showContent()
        }
    }

    private fun showLoadingState() = runOnUiThread {
        multiStateView.showLoading()
    }

    private fun initViews() {
        toolbar                 = findViewById(ResourceIds.toolbar)
        multiStateView          = findViewById(ResourceIds.ks_id_multi_state_view)
        conversationsRecycleView  = findViewById(ResourceIds.ks_id_table_view_chats)
        swipeRefresh            = findViewById(ResourceIds.swipe_refresh)
        addNewChatButton        = findViewById(ResourceIds.ks_id_button_add)

        setSupportActionBar(toolbar)
        setActionBarBackButtonEnabled()
        // Loading is shown until the first result or error arrives. onItemMoved checks isLoading,
        // which keeps the empty placeholder from flashing during the initial fetch.
        showLoadingState()

        supportActionBar?.title = getString(StringResources.ks_start_screen_menu_item_history)
        // Both conditions must hold: no caller waiting for a result, and a start-screen setting
        // equal to this class's simple name. In that case the up arrow is hidden and back presses
        // are ignored.
        if(callingActivity == null
            && NavigationHelper(this).getStartScreenClassName() == ConversationsActivity::class.java.simpleName) {

            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            finishOnBack = false
        }

        swipeRefresh.setOnRefreshListener {
            // The refresh spinner is cleared at once rather than when data arrives. The
            // multi-state view is not switched to loading either, so the old rows stay visible
            // during the reload.
            swipeRefresh.isRefreshing = false
            loadConversations(true)
        }

        addNewChatButton.extend()
        addNewChatButton.setOnClickListener {
            // The reveal animation and the new-contact screen run only when the base class's
            // isActionAllowed check passes.
            if(isActionAllowed()) {
                withRevealEffect(it, Color2.ksLoginFabBg) {
                    ContactNewActivity.start(this@ConversationsActivity, 2645, ScreenType.NEW_ACTIVITY)
                }
            }
        }

        conversationsAdapter = ConversationsAdapter(this, this)

        // With no item animator, list updates and filtering redraw rows without change animations.
        conversationsRecycleView.itemAnimator = null
        conversationsRecycleView.layoutManager = LinearLayoutManagerWrapper(this)
        conversationsRecycleView.addOnScrollListener(FabScrollListener(addNewChatButton))
        // The adapter reports through these two callbacks. onItemSwiped only dismisses the loading
        // view, while onItemMoved may show the empty placeholder.
        conversationsRecycleView.setDataListener(object: ItemEventListener {
            override fun onItemSwiped(itemCount: Int) {
                logDebug(this, "Called itemCount = $itemCount", "onContentAvailable | setDataListener", "ConversationsActivity")

                hideLoading()
            }

            override fun onItemMoved(itemCount: Int) {
                logDebug(this, "Called itemCount = $itemCount multiStateView.isLoadingCurrentState = ${multiStateView.isLoading()} isFiltering = $isFiltering", "onNoContent | setDataListener", "ConversationsActivity")

                runOnUiThread {
                    // The empty view appears only when no load is pending and no search is active.
                    // For example, typing a query that matches nothing sets isFiltering, so the
                    // content view stays.
                    if(!multiStateView.isLoading() && !isFiltering)
                        multiStateView.showEmpty(drawable(DrawableIds.ic_history_grey_24dp),
                            StringResources.ks_no_conversations_text, StringResources.ks_no_conversations_text_description)
                }
            }

        })
        // The adapter is attached after the data listener, so its first report reaches the
        // callbacks above.
        conversationsRecycleView.adapter = conversationsAdapter
    }

    /*
    * ServiceDispatcher Callbacks
    * * * * * * * * * * * * * * * * * * * * * * * * */

    override fun dispatch(abstractService: AbstractService, update: ServiceArgument) {
        logDebug(this, "Received ${update::class.simpleName}", "update | type", "ConversationsAdapter")

        // Any of the sixteen listed update types triggers a full, non-forced list fetch. Several
        // updates in a row each start their own fetch. Every other type is only logged.
        when(update) {
            is ContactRemoveRequest, is ListDetailsDelete, is ListDetailsQuery, is ListDetailsUpdate,
            is ContactEditRequest, is ContactAddRequest, is ContactSendRequest, is ContactsAddEvent,
            is EcoUserJoin, is EcoUserLeave, is ContactMetaDataEvent, is ListDetailsEvent, is ConversationEvent,
            is ServiceAttributesModifiedEvent, is ServiceAttributesRemovedEvent, is ContactsRemoveEvent -> {
                loadConversations()
            }
            else -> logError(this, "Unexpected type of ${update::class.simpleName}", "update", "ConversationsActivity")
        }
    }

    /*
    * Login Callback
    * * * * * * * * * * * * * * * * * * * * * * * * */

    override fun onUserLoggedIn(isUserLoggedIn: Boolean) {
        logDebug(this, "isUserLoggedIn = $isUserLoggedIn", "onUserLoggedIn", "ConversationsActivity")

        // A logged-out notification leaves the current list and view state untouched.
        if (isUserLoggedIn) {
            loadConversations()
        }
    }

    /*
    * Activity Overrides
    * * * * * * * * * * * * * * * * * * * * * * * * */

    override fun onBackPressed() {
        // super is not called, so when finishOnBack is false the back press is swallowed and the
        // activity stays open.
        if(finishOnBack) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.ks_activity_conversations)
        val rootView = this@ConversationsActivity.window.decorView.rootView
        applyWindowInsets(rootView)

        // onCreate never loads the list itself. The first fetch comes from onUserLoggedIn(true) or
        // a dispatched update. These registrations are undone in onDestroy.
        ScpConversationsManager.getManager().addObserver(this)
        ScpContactManager.getInstance().addObserver(this)

        initViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(Menus.ks_chats_menu, menu)

        // The search view is rebuilt each time the menu is created. onResume invalidates the menu,
        // so this runs again and replaces searchView.
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchItem = menu.findItem(ResourceIds.search)
        val searchViewInternal = searchItem.actionView as SearchView

        searchView = searchViewInternal
        searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))

        searchViewInternal.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                logDebug(this, "newText = $newText", "onQueryTextChange", "ConversationsActivity")

                conversationsAdapter?.filter(newText)
                // Clearing the text sets this back to false, which lets the empty placeholder
                // appear again.
                isFiltering = newText.isNotEmpty()

                // Returning true on submit marks the query as handled, so SearchView does not fire
                // its own search intent. Filtering happens only as the text changes.
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }
        })

        CommonUtils.configureSearchView(this, searchViewInternal)

        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        logDebug(this, "Called", "onDestroy", "ConversationsActivity")

        // The base class's callbacks are cleared before the manager observers are removed.
        setCallback(null)
        getCallbacks().clear()

        // Removing both observers stops the managers from dispatching into the destroyed activity,
        // matching the two addObserver calls in onCreate.
        ScpConversationsManager.getManager().removeObserver(this)
        ScpContactManager.getInstance().removeObserver(this@ConversationsActivity)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            ResourceIds.ks_menu_settings -> {
                // A blocked settings tap still returns true, consuming the event. A blocked up
                // press returns false without passing through super.
                if(!isActionAllowed()) {
                    return true
                }
                val intent = Intent(this@ConversationsActivity, UtilActivity::class.java)
                // The extra's key and value are plain strings that UtilActivity reads to pick its
                // screen.
                intent.putExtra("EXTRA_VIEW_NAME", "SettingsScreen")
                startActivity(intent)

                return true
            }
            // When allowed, the up press finishes the activity and then still falls through to
            // super.onOptionsItemSelected.
            android.R.id.home -> {
                if(!isActionAllowed()) {
                    return false
                }
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        logDebug(this, "Called", "onResume", "ConversationsActivity")

        // Returning to the screen resets the search state. The query is emptied, the view
        // collapsed, and isFiltering cleared so the empty placeholder can show again.
        isFiltering = false
        searchView?.setQuery("", false)
        searchView?.clearFocus()
        searchView?.isIconified = true

        invalidateOptionsMenu()
    }

    /*
     * Adapter Callbacks
     * * * * * * * * * * * * * * * * * * * * * * * * */
    override fun onItemClick(item: ConversationWrapperInterface, itemView: View, position: Int) {
        // Taps are ignored while no user is logged in, before any branch runs.
        if(ContactDataHandler.getInstance().getLoggedInUser() ==  null){
             return
        }
        logInfo(this, "item = $item", "onItemClicked", "ConversationsActivity")

        when(item) {
            is ServiceProviderConversationWrapper -> {
                val currentUser = ContactDataHandler.getInstance().getLoggedInUser()
                if(currentUser != null) {
                    // The thread id is passed as a string built by a template, and the logged-in
                    // user's identifier is read again for the launch.
                    ChatLaunchHelper.startExistingServiceChat(this,"${item.getThreadId()}",
                        currentUser.getUserIdentifier(),item.getEcoId(), item.getUserId(),
                        item.getConversationId(), item.getServiceProviderUuid(),
                        item.getServiceVersionUuid(), 198, true)
                }
                else {
                    logError(item, "LoggedInUser was null", "onItemClicked", "ConversationsActivity")
                }
            }
            is PersonConversationWrapper -> {
                // A person chat opens only when a last message exists, since its message id is
                // passed along. Otherwise the tap is just logged.
                if(item.getLastMessage() != null) {
                    logDebug(item, "Starting chat with conversationId = ${item.getConversationId()}", "onItemClicked", "ConversationsActivity")
                    val ownUserIdentifier = ContactDataHandler.getInstance().getLoggedInUser()?.getUserIdentifier()
                    ChatLaunchHelper.startExistingPersonChat(this, ownUserIdentifier, item.getConversationId(),
                        "${item.getLastMessage()?.getMessageId()}")
                }
                else {
                    logError(item, "conversationId was null? = [${item.getConversationId()}] or getLastMessage() was null = [${item.getLastMessage() == null}]", "onItemClicked", "ConversationsActivity")
                }
            }
            is GroupConversationWrapper -> {
                logDebug(item, "Starting group chat", "onItemClicked", "ConversationsActivity")
                val loggedInUserIdentifier = ContactDataHandler.getInstance().getLoggedInUser()?.getUserIdentifier()
                // Group chats use the person-chat launcher too. A missing last message becomes an
                // empty message id here, instead of blocking the launch as in the person branch.
                ChatLaunchHelper.startExistingPersonChat(this, loggedInUserIdentifier, item.getConversationId(),
                    item.getLastMessage()?.getMessageId().orEmpty())
            }
            else -> {
                // Other conversation types are ignored
            }
        }
    }
}
