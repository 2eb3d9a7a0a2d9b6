/*
 * Shows the start screen: a banner slider plus three sections for chats, our services and partner
 * services, all held by one StartScreenAdapter. onCreate registers the activity with the
 * conversation and contact managers, wires each section's click handlers and calls loadData.
 * loadData starts both fetches. Their callbacks feed onConversationsReady, onInformationReady,
 * onOurServiceContactReady and onPartnerServiceContactReady, which build row items and redraw one
 * section at a time through refreshSection on the UI thread. Manager updates arrive through
 * dispatch and trigger a new load, and onDestroy unregisters the observers again.
 */
package com.selrira.ui.screen.start

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.selrira.ui.ColorIds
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
import com.selrira.ui.api.ast.requests.ListDetailsUpdate
import com.selrira.ui.api.proxy.AbstractService
import com.selrira.ui.api.proxy.ServiceArgument
import com.selrira.ui.api.proxy.ServiceDispatcher
import com.selrira.ui.contacts.ContactsCallback
import com.selrira.ui.contacts.ContactsFilter
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.format.CommonUtils
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.screen.chat.base.ChatLaunchHelper
import com.selrira.ui.screen.chat.base.ChatLaunchHelper.startTrustedWebViewActivity
import com.selrira.ui.screen.contacts.adapter.filter.ScreenType
import com.selrira.ui.screen.conversation.ConversationsActivity
import com.selrira.ui.screen.newactivity.ContactNewActivity
import com.selrira.ui.screen.preferences.UtilActivity
import com.selrira.ui.screen.start.adapter.StartScreenAdapter
import com.selrira.ui.screen.start.model.StartItemModel
import com.selrira.ui.screen.start.model.StartScreenItem
import com.selrira.ui.utils.extensions.createInformationBanner
import com.selrira.ui.utils.extensions.isNullOrEmpty
import com.selrira.ui.utils.extensions.launchMain
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.utils.extensions.logWithCaller
import com.selrira.ui.utils.extensions.revealAndShow
import com.selrira.ui.utils.extensions.runIfActionAllowed
import com.selrira.ui.utils.extensions.toBitmap
import com.selrira.ui.utils.extensions.withRevealEffect
import com.selrira.ui.utils.prelogin.SelriraSliderView
import com.selrira.ui.utils.prelogin.advertising.adapter.AdvertisingClickListener
import com.selrira.ui.utils.prelogin.data.model.AdvertisingModel
import com.selrira.ui.utils.widgets.recylerview.KsRecyclerView
import com.selrira.ui.utils.widgets.recylerview.LinearLayoutManagerWrapper
import com.selrira.ui.views.KsSwipeRefreshLayout
import com.selrira.ui.wrappers.contacts.BaseContactWrapper
import com.selrira.ui.wrappers.contacts.BaseSingleContactWrapper
import com.selrira.ui.wrappers.contacts.PersonContactWrapper
import com.selrira.ui.wrappers.contacts.ServiceNode
import com.selrira.ui.wrappers.contacts.ServiceTWVNode
import com.selrira.ui.wrappers.conversations.ConversationWrapperInterface
import com.selrira.ui.wrappers.conversations.GroupConversationWrapper
import com.selrira.ui.wrappers.conversations.PersonConversationWrapper
import com.selrira.ui.wrappers.conversations.ServiceProviderConversationWrapper
import com.selrira.ui.wrappers.models.services.Person2ServiceModel
import com.selrira.ui.wrappers.models.services.Service2PersonModel
import com.selrira.ui.wrappers.service.ScpContactManager
import com.selrira.ui.wrappers.service.ScpConversationsManager
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.ServiceAttributesModifiedEvent
import com.selrira.wrapper.events.ServiceAttributesRemovedEvent

/**
 * Implements ServiceDispatcher so that, once registered in onCreate, both managers can push their
 * updates into dispatch. The lateinit view fields are assigned in onCreate before loadData runs,
 * so every callback that touches them comes after that point.
 */
@Suppress("TooManyFunctions")
class KsStartScreenActivity : BaseActivity(), ServiceDispatcher {

    /**
     * Owns the three sections. getChatsItem, getServicesItem and getPartnerServicesItem return the
     * StartItemModel objects whose items and flags the callbacks below replace, and which
     * refreshSection hands back to the adapter.
     */
    private lateinit var startScreenAdapter: StartScreenAdapter
    /**
     * Shows the banner tiles built by onInformationReady, or the empty image when setupSlider
     * finds nothing to show.
     */
    private lateinit var selriraSliderView: SelriraSliderView
    private lateinit var rootRecyclerView: KsRecyclerView
    private lateinit var swipeRefreshLayout: KsSwipeRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.ks_activity_start_screen)
        // Registration comes before loadData, so an update published while the first load is
        // running still reaches dispatch. Each addObserver here is paired with a removeObserver in
        // onDestroy.
        ScpConversationsManager.getManager().addObserver(this)

        ScpContactManager.getInstance().addObserver(this)

        selriraSliderView = findViewById<SelriraSliderView>(ResourceIds.selrira_slider_view).apply {
            // Auto-scroll is off while Espresso is running. In that case setupSlider also always
            // shows the empty state.
            setAutoScrollEnabled(CommonUtils.isEspressoRunning().not())
            setEmptyImage(DrawableIds.bg_default_slider_banner)
        }
        rootRecyclerView = findViewById(ResourceIds.ks_id_row_container)

        setSupportActionBar(findViewById(ResourceIds.toolbar))

        supportActionBar?.apply {
            title = getString(StringResources.ks_start_screen_title)
            setDisplayShowHomeEnabled(true)
            // The up arrow appears only when the screen was started for a result (callingActivity
            // is non-null). Pressing it is handled by the android.R.id.home branch of
            // onOptionsItemSelected.
            setDisplayHomeAsUpEnabled(callingActivity != null)
        }
        swipeRefreshLayout = findViewById(ResourceIds.swipe_refresh)
        swipeRefreshLayout.setOnRefreshListener {
            // The spinner is cleared at once, so a pull shows no progress indicator while
            // loadData(true) asks both managers to reload instead of using cached data.
            swipeRefreshLayout.isRefreshing = false
            loadData(true)
        }
        startScreenAdapter = StartScreenAdapter(this).also { adapter ->
            adapter.getChatsItem().apply {
                // The chats section is made visible up front; the other two sections keep whatever
                // visibility the adapter gives them.
                isVisible = true
                // clickAction plays a reveal in the FAB background colour from the tapped view and
                // then opens ContactNewActivity in NEW_ACTIVITY mode. isActionAllowed is only
                // written to the log here.
                clickAction = {
                    logDebug(
                        "New Activity Button Clicked isActionAllowed = ${isActionAllowed()}",
                        "newActivityButtonClickListener",
                        "KsStartScreenActivity"
                    )
                    withRevealEffect(it, ColorIds.ksLoginFabBg) {
                        ContactNewActivity.start(this@KsStartScreenActivity, 2645, ScreenType.NEW_ACTIVITY)
                    }
                }
                // Tapping the chats section itself, rather than a row, opens the full conversation
                // list. The tap is ignored while isActionAllowed is false.
                clickListener = View.OnClickListener {
                    if (isActionAllowed().not()) return@OnClickListener
                    ConversationsActivity.launch(this@KsStartScreenActivity)
                }
            }
            adapter.getServicesItem().apply {
                clickListener = View.OnClickListener {
                    if (isActionAllowed().not()) return@OnClickListener
                    // The services and partner sections open the same ContactNewActivity with the
                    // same number, and differ only in the ScreenType: OPERATORS here and PARTNERS
                    // below.
                    ContactNewActivity.start(this@KsStartScreenActivity, 2645, ScreenType.OPERATORS)
                }
            }
            adapter.getPartnerServicesItem().apply {
                clickListener = View.OnClickListener {
                    if (isActionAllowed().not()) return@OnClickListener
                    ContactNewActivity.start(this@KsStartScreenActivity, 2645, ScreenType.PARTNERS)
                }
            }
        }
        rootRecyclerView.apply {
            layoutManager = LinearLayoutManagerWrapper(this@KsStartScreenActivity)
            // With no item animator, each section refresh redraws without change animations.
            itemAnimator = null
            adapter = startScreenAdapter
            setHasFixedSize(true) // The size of RecyclerView itself will not be affected by adapter content.
        }
        // The rows load once the screen observes the managers: the managers' update events after
        // the login (the login's reload) may have been published before this screen was there.
        loadData()
    }

    /**
     * Inflates the menu that holds the settings entry handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(Menus.ks_start_screen_menu, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        logDebug("Called", "onDestroy", "KsStartScreenActivity")
        // onDestroy can run without onCreate having reached the slider assignment, so the
        // isInitialized check avoids touching an unassigned lateinit field.
        if (::selriraSliderView.isInitialized) {
            selriraSliderView.stopAutoScroll()
        }
        // Once unregistered, the managers stop calling dispatch on this activity, whose views are
        // gone.
        ScpConversationsManager.getManager().removeObserver(this)
        ScpContactManager.getInstance().removeObserver(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            ResourceIds.ks_menu_settings -> {
                // The event is reported as consumed even when runIfActionAllowed skips the launch.
                runIfActionAllowed { UtilActivity.start(this, "SettingsScreen") }
                return true
            }

            // When actions are blocked, home returns false and skips super. When they are allowed,
            // the screen finishes and the item still goes on to super.
            android.R.id.home -> {
                if (isActionAllowed().not()) return false
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun isChatRequired(): Boolean = true

    /**
     * Every contact, list, user and service-attribute event reloads all sections through
     * loadData() without forcing. For example, EcoUserJoin leads to loadData(false), which fetches
     * both conversations and contacts. A ConversationEvent reloads only the chats section. Any
     * other argument type is logged as an error and changes nothing.
     */
    override fun dispatch(abstractService: AbstractService, update: ServiceArgument) {
        logDebug("Received ${update::class.simpleName}", "update | type", "KsStartScreenActivity")
        when (update) {
            is ContactMetaDataEvent,
            is ContactsAddEvent,
            is ContactsRemoveEvent,
            is ListDetailsUpdate,
            is ListDetailsDelete,
            is ListDetailsEvent,
            is ContactEditRequest,
            is EcoUserJoin,
            is EcoUserLeave,
            is ServiceAttributesModifiedEvent,
            is ServiceAttributesRemovedEvent,
            is ContactRemoveRequest,
            is ContactAddRequest,
            is ContactSendRequest -> {
                logDebug(
                    "Calling loadData() because of ${update::class.simpleName} event.",
                    "update",
                    "KsStartScreenActivity"
                )
                loadData()
            }

            is ConversationEvent -> {
                logDebug(
                    "Calling getConversationList() because of ConversationIsModifiedUpdate event.",
                    "update",
                    "KsStartScreenActivity"
                )
                getConversationList(false)
            }

            else -> {
                logError("Unexpected type of ${update::class.simpleName}", "update", "KsStartScreenActivity")
            }
        }
    }

    /**
     * Only logs the login state; no section is reloaded from here.
     */
    override fun onUserLoggedIn(isLoggedIn: Boolean) {
        logDebug("isUserLoggedIn $isLoggedIn", "onUserLoggedIn", "KsStartScreenActivity")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logWithCaller("KsStartScreenActivity got result($resultCode) from($requestCode) On KsStartScreenActivity [-] onActivityResult")
        // Only request 12324 with a result other than RESULT_OK passes that result code on through
        // setResult and closes the screen. Every other result is only logged.
        if (requestCode == 12324 && resultCode != RESULT_OK) {
            logWithCaller("Result of startActivityForResult Login failed On KsStartScreenActivity onActivityResult")
            setResult(resultCode)
            finish()
        }
    }

    /**
     * Writes the given flag straight into the isEnabled field of the services and partner
     * sections. getContactList calls this with true before the fetch and with false after it. The
     * chats section's flag is set only in getConversationList.
     */
    private fun setLoading(isLoading: Boolean) {
        startScreenAdapter.apply {
            getServicesItem().isEnabled = isLoading
            getPartnerServicesItem().isEnabled = isLoading
        }
    }


    /**
     * Replaces the chats rows with one StartScreenItem per conversation, in the order given. The
     * description is "rowActivity" plus the title, and the unread-message count is passed to
     * setPosition. A null list sets items to null rather than to an empty list. The section is
     * redrawn in either case.
     */
    fun onConversationsReady(conversationsList: List<ConversationWrapperInterface>?) {
        logDebug(
            "conversationsList size = ${conversationsList?.size ?: -1}",
            "onConversationsReady",
            "KsStartScreenActivity"
        )
        startScreenAdapter.getChatsItem().apply {
            items = conversationsList?.map { conversationWrapperInterface: ConversationWrapperInterface ->
                StartScreenItem().apply {
                    setConversationWrapper(conversationWrapperInterface)
                    setDescription("rowActivity" + conversationWrapperInterface.title)
                    setPosition(conversationWrapperInterface.unreadMessages)
                    setClickListener(View.OnClickListener { view: View ->
                        if (isActionAllowed().not()) return@OnClickListener
                        revealAndShow(
                            view,
                            avatar = conversationWrapperInterface.avatar?.toBitmap()
                        ) {
                            startChat(conversationWrapperInterface)
                        }
                    })
                }
            }?.toMutableList()
        }
        refreshSection(startScreenAdapter.getChatsItem())
    }


    /**
     * Sorts the contacts by priority, highest first; for example, priorities 3, 7 and 5 become 7,
     * 5 and 3. Each contact is then turned into one slider tile. The three known model types build
     * their own banner, and any other type becomes a default AdvertisingEntity, so there is one
     * tile for every contact. The tiles go to setupSlider.
     */
    fun onInformationReady(informationList: List<BaseContactWrapper>?) {
        val informationServices = informationList
            ?.sortedWith(compareByDescending { it.priority })
            ?.map { baseContactWrapper ->
                when (baseContactWrapper) {
                    is Person2ServiceModel -> baseContactWrapper.createInformationBanner()
                    is ServiceTWVNode -> baseContactWrapper.createInformationBanner()
                    is Service2PersonModel -> baseContactWrapper.createInformationBanner()
                    else -> AdvertisingModel.AdvertisingEntity()
                }
            }
            ?.toMutableList()

        logDebug(
            "information size = ${informationList?.size}, after mapping informationServices size = ${informationServices?.size}",
            "onInformationReady",
            "KsStartScreenActivity"
        )

        setupSlider(AdvertisingModel(informationServices!!))
    }

    /**
     * Keeps only the contacts that ContactsFilter.filterOperators returns and sorts them by
     * priority, highest first. Each becomes a row described as "rowOurServices" plus the title,
     * whose click goes to onServiceClick. A null list leaves items null.
     */
    fun onOurServiceContactReady(serviceList: List<BaseContactWrapper>?) {
        val serviceListFiltered = serviceList?.let { ContactsFilter.filterOperators(it) }
        logDebug(
            "serviceList size = ${serviceList?.size} serviceListFiltered size = ${serviceListFiltered?.size}",
            "onOurServiceContactReady",
            "KsStartScreenActivity"
        )
        startScreenAdapter.getServicesItem().apply {
            items = serviceListFiltered?.sortedWith(compareByDescending { it.priority })?.map { baseContactWrapper ->
                StartScreenItem().apply {
                    setContactWrapper(baseContactWrapper)
                    setDescription("rowOurServices" + baseContactWrapper.title)
                    setClickListener(View.OnClickListener { view: View ->
                        onServiceClick(baseContactWrapper, view, baseContactWrapper)
                    })
                }
            }?.toMutableList()
        }
        refreshSection(startScreenAdapter.getServicesItem())
    }

    /**
     * Mirrors onOurServiceContactReady, but uses ContactsFilter.filterPartners and the
     * "rowPartnerServices" description prefix.
     */
    fun onPartnerServiceContactReady(PartnerServiceList: List<BaseContactWrapper>?) {
        val serviceListFiltered = PartnerServiceList?.let { ContactsFilter.filterPartners(it) }
        logDebug(
            "PartnerServiceList size = ${PartnerServiceList?.size} serviceListFiltered = ${serviceListFiltered?.size}",
            "onPartnerServiceContactReady",
            "KsStartScreenActivity"
        )
        startScreenAdapter.getPartnerServicesItem().apply {
            items = serviceListFiltered?.sortedWith(compareByDescending { it.priority })?.map { baseContactWrapper ->
                StartScreenItem().apply {
                    setDescription("rowPartnerServices" + baseContactWrapper.title)
                    setContactWrapper(baseContactWrapper)
                    setClickListener(View.OnClickListener { view: View ->
                        onServiceClick(baseContactWrapper, view, baseContactWrapper)
                    })
                }
            }?.toMutableList()
        }
        refreshSection(startScreenAdapter.getPartnerServicesItem())
    }

    /**
     * Does nothing except log an error when there is no logged-in user. The chat launcher is
     * chosen by the wrapper's runtime type. A service-provider conversation opens with its thread,
     * eco, user, conversation, provider and version identifiers, using an empty string when
     * threadId is null. A wrapper of any other type matches no branch and launches nothing.
     */
    private fun startChat(wrapperInterface: ConversationWrapperInterface?) {
        ContactDataHandler.getInstance().getLoggedInUser()?.let { loggedInUser ->
            when (wrapperInterface) {
                is ServiceProviderConversationWrapper -> {
                    ChatLaunchHelper.startExistingServiceChat(
                        this,
                        wrapperInterface.threadId ?: "",
                        loggedInUser.getUserIdentifier(),
                        wrapperInterface.ecoId,
                        wrapperInterface.userId,
                        wrapperInterface.conversationId,
                        wrapperInterface.serviceProviderUuid,
                        wrapperInterface.serviceVersionUuid,
                        198,
                        true
                    )
                }

                is PersonConversationWrapper -> {
                    wrapperInterface.logDebug(
                        "enter startChat with messageId : (${wrapperInterface.lastMessage?.messageId}) and conversationId : (${wrapperInterface.conversationId})",
                        "startChat",
                        "KsStartScreenActivity"
                    )
                    // A person chat cannot be opened without conversationId, so nothing is
                    // launched and only a debug entry is written.
                    if (wrapperInterface.conversationId.isNullOrEmpty()) {
                        wrapperInterface.logDebug(
                            "conversationId was not valid: (${wrapperInterface.conversationId})",
                            "startChat",
                            "KsStartScreenActivity"
                        )
                        return
                    }

                    // Only an empty messageId is caught by this check; it is logged as an error
                    // and the person chat is not opened.
                    if (wrapperInterface.lastMessage?.messageId.equals("", ignoreCase = true)) {
                        wrapperInterface.logError(
                            "conversationWrapperInterface?.lastMessage?.messageId = ${wrapperInterface.lastMessage?.messageId}",
                            "startChat",
                            "KsStartScreenActivity"
                        )
                        return
                    }

                    ChatLaunchHelper.startExistingPersonChat(
                        this,
                        loggedInUser.getUserIdentifier(),
                        wrapperInterface.conversationId,
                        wrapperInterface.lastMessage?.messageId.toString()
                    )
                }

                is GroupConversationWrapper -> {
                    // Group chats open through the person-chat launcher with the same identifiers,
                    // but without the conversationId or messageId checks applied to person chats.
                    ChatLaunchHelper.startExistingPersonChat(
                        this,
                        loggedInUser.getUserIdentifier(),
                        wrapperInterface.conversationId,
                        wrapperInterface.lastMessage?.messageId.toString()
                    )
                }
            }
        } ?: run {
            logError("loggedInUserIdentifier was null", "startChat", "KsStartScreenActivity")
        }
    }

    /**
     * Asks the contact manager for the list, keeping only the contacts that
     * filterOnlyVisibleContacts lets through. On success, the same list is split three times with
     * filterOperators. The part selected with 0 feeds the slider, 1 the services section and 2 the
     * partner section. Each part is posted to the main thread on its own, so the three can land in
     * any order.
     */
    private fun getContactList(forceLoadData: Boolean) {
        logDebug("Started getting contact list", "getContactList", "KsStartScreenActivity")
        setLoading(true)
        ScpContactManager.getInstance().getContactList(
            object : ContactsCallback() {
                override fun onContactsLoaded(contactWrapperList: List<BaseContactWrapper>) {
                    logDebug(
                        "getContactList size = ${contactWrapperList.size}",
                        "getServiceContactsListAsync | onSuccess",
                        "KsStartScreenActivity"
                    )
                    val contactManager = ScpContactManager.getInstance()
                    launchMain {
                        this@KsStartScreenActivity.onInformationReady(
                            contactManager.filterOperators(contactWrapperList, 0)
                        )
                    }
                    launchMain {
                        this@KsStartScreenActivity.onOurServiceContactReady(
                            contactManager.filterOperators(contactWrapperList, 1)
                        )
                    }
                    launchMain {
                        this@KsStartScreenActivity.onPartnerServiceContactReady(
                            contactManager.filterOperators(contactWrapperList, 2)
                        )
                    }
                    // This runs right after the three blocks are posted, not after they finish, so
                    // the enabled flags change before the sections may have been redrawn.
                    setLoading(false)
                }

                override fun onError(type: ErrorType?, errorDescription: String, errorCode: Int) {
                    logError(
                        "getContactsListAsync returns error [$type, $errorDescription, $errorCode]",
                        "startGettingContactListSP | fail",
                        "KsStartScreenActivity"
                    )
                    // On failure, all three consumers receive empty lists on the UI thread. The
                    // slider then shows its empty state and the service sections lose their rows,
                    // and the whole adapter is redrawn afterwards.
                    runOnUiThread {
                        this@KsStartScreenActivity.onPartnerServiceContactReady(ArrayList())
                        this@KsStartScreenActivity.onOurServiceContactReady(ArrayList())
                        this@KsStartScreenActivity.onInformationReady(ArrayList())
                    }

                    setLoading(false)
                    runOnUiThread { startScreenAdapter.notifyDataSetChanged() }
                }
            },
            ContactsFilter::filterOnlyVisibleContacts,
            forceLoadData
        )
    }

    /**
     * Sets the chats section's enabled flag before asking for the conversations. The list is
     * sorted in place by last-message timestamp, newest first, and a missing timestamp sorts last.
     * For example, timestamps 5, null and 9 become 9, 5 and null. Lists of zero or one item are
     * left as they are.
     */
    private fun getConversationList(forceLoadData: Boolean) {
        logDebug("Getting the conversation list", "getConversationList", "KsStartScreenActivity")
        startScreenAdapter.getChatsItem().isEnabled = true
        ScpConversationsManager.getManager().getConversationList(
            object : ConversationsListener {
                override fun onConversations(conversationWrapperList: MutableList<ConversationWrapperInterface>) {
                    logDebug(
                        "Wrapped conversations size: ${conversationWrapperList.size}",
                        "getConversationList | call",
                        "KsStartScreenActivity"
                    )
                    if (conversationWrapperList.size > 1) {
                        conversationWrapperList.sortWith(compareByDescending { it.lastMessage?.timestamp })
                    }
                    this@KsStartScreenActivity.onConversationsReady(conversationWrapperList)
                }

                override fun onError(
                    type: ErrorType?,
                    errorDescription: String,
                    errorCode: Int
                ) {
                    logError(
                        "Error [$type, $errorDescription, $errorCode]",
                        "getConversationList | fail",
                        "KsStartScreenActivity"
                    )
                    // On error, the chats section is redrawn with the items it already held;
                    // nothing is cleared.
                    refreshSection(startScreenAdapter.getChatsItem())
                }
            },
            forceLoadData
        )
    }

    /**
     * The flag reaches both managers unchanged. Only swipe-to-refresh passes true; onCreate and
     * dispatch use the default false. The two fetches are independent, and each fills its own
     * sections when it completes.
     */
    private fun loadData(forceLoadData: Boolean = false) {
        logDebug("Started loading data", "loadData", "KsStartScreenActivity")
        getConversationList(forceLoadData)
        getContactList(forceLoadData)
    }

    /**
     * Both callers pass the same object as baseContactWrapper and as contact. Nothing happens
     * unless actions are allowed and a logged-in user exists. A ServiceNode opens a new service
     * chat after the reveal animation, with its identifiers turned into strings. A ServiceTWVNode
     * opens its URL in the trusted web view, with an empty title when it has none, and does
     * nothing if it has no URL. Any other type is only logged.
     */
    private fun onServiceClick(
        baseContactWrapper: BaseContactWrapper,
        view: View,
        contact: BaseContactWrapper
    ) {
        val loggedInUser: PersonContactWrapper? = ContactDataHandler.getInstance().getLoggedInUser()
        if (isActionAllowed() && loggedInUser != null)
            when (baseContactWrapper) {
                is ServiceNode -> {
                    revealAndShow(
                        view,
                        avatar = baseContactWrapper.avatar?.toBitmap()
                    ) {
                        ChatLaunchHelper.startNewServiceChat(
                            this@KsStartScreenActivity,
                            loggedInUser.getUserIdentifier(),
                            baseContactWrapper.ecoId.toString(),
                            baseContactWrapper.userId.toString(),
                            baseContactWrapper.conversationId,
                            baseContactWrapper.serviceProviderUUID.toString(),
                            baseContactWrapper.serviceVersionUUID.toString(),
                            2645,
                            false
                        )
                    }
                }

                is ServiceTWVNode -> {
                    baseContactWrapper.getOpenUrl()?.let {
                        startTrustedWebViewActivity(
                            this@KsStartScreenActivity,
                            it,
                            baseContactWrapper.title ?: ""
                        )
                    }
                }

                else ->
                    baseContactWrapper.logError(
                        "Contact was no instance of ServiceNode:($contact)",
                        "onPartnerServiceContactReady [-] operator [-] OnClickListener",
                        "KsStartScreenActivity"
                    )
            }
    }

    /**
     * The work is posted to the UI thread because it can be called from background callbacks.
     * RecyclerView rejects adapter updates while it is computing a layout, so the refresh is
     * skipped in that case. A skipped section is not retried here and waits for the next refresh
     * of that section.
     */
    private fun refreshSection(startItemModel: StartItemModel) {
        startItemModel.logDebug("Refreshing section for $startItemModel", "refreshSection", "KsStartScreenActivity")
        runOnUiThread {
            if (rootRecyclerView.isComputingLayout.not()) {
                startScreenAdapter.refresh(startItemModel)
            } else {
                startItemModel.logWarning(
                    "RecyclerView is ComputingLayout, section won't be refreshed",
                    "refreshSection",
                    "KsStartScreenActivity"
                )
            }
        }
    }

    /**
     * Shows the empty slider when the model or its tiles are null or empty, and also whenever
     * Espresso is running. Otherwise it hands the model to the slider together with a listener for
     * the two kinds of tile.
     */
    private fun setupSlider(advertisingModel: AdvertisingModel?) {
        logDebug(
            "selriraSliderView initialization: Advertising data is loading...",
            "initSlider",
            "KsStartScreenActivity"
        )

        val advertisingEntities = advertisingModel?.tiles
        if (advertisingModel == null || advertisingEntities == null || advertisingEntities.isEmpty() ||
            CommonUtils.isEspressoRunning()
        ) {
            logWarning(
                "advertisingModel was null or item count was 0 so slider is going to be hidden",
                "else | PreLoginDataCallback | initSlider",
                "KsStartScreenActivity"
            )
            selriraSliderView.showEmpty()

        } else {
            logDebug(
                "selriraSliderView initialization: advertisingModel is not null...",
                "initSlider",
                "KsStartScreenActivity"
            )

            selriraSliderView.setup(
                this@KsStartScreenActivity,
                advertisingModel,
                object : AdvertisingClickListener<AdvertisingModel.AdvertisingEntity> {
                    override fun onThumbnailClick(
                        item: AdvertisingModel.AdvertisingEntity,
                        itemView: View,
                        position: Int
                    ) {
                        // A thumbnail tap opens its link only when actions are allowed and openUrl
                        // is neither null nor empty.
                        runIfActionAllowed {
                            // Open webView browser if we have a valid LINK:
                            if (item.openUrl != null && !TextUtils.isEmpty(item.openUrl))
                                openLink(this@KsStartScreenActivity, item.openUrl ?: "", true)
                        }
                    }

                    // A service-node tile starts a new service chat with the node's identifiers
                    // for the logged-in user. When nobody is logged in, it only logs an error.
                    override fun onServiceNodeClick(
                        item: ServiceNode,
                        itemView: View,
                        position: Int
                    ) {
                        item.logDebug(
                            "opening chat with serviceNode = $item",
                            "onInformationClick | initSlider",
                            "KsStartScreenActivity"
                        )
                        ContactDataHandler.getInstance().getLoggedInUser()?.let { loggedInUser: BaseSingleContactWrapper ->
                            ChatLaunchHelper.startNewServiceChat(
                                this@KsStartScreenActivity,
                                loggedInUser.getUserIdentifier(),
                                item.ecoId,
                                item.userId,
                                item.conversationId,
                                item.serviceProviderUUID.toString(),
                                item.serviceVersionUUID.toString(),
                                2645,
                                false
                            )
                        } ?: run {
                            item.logError(
                                "loggedInUserIdentifier was null",
                                "onInformationServiceClick",
                                "KsStartScreenActivity"
                            )
                        }
                    }
                })
        }
    }
}
