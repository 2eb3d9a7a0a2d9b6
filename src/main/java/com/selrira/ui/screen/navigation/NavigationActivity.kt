/*
 * Hosts the login, activation, reactivation and add-user screens and moves between them in
 * response to events from the shared event handler stack. Callback methods invoked from the
 * screens post request events (login with PIN, activation code, set PIN), and handleEvent reacts
 * to the start and result events that come back by opening Navigator destinations, showing error
 * or update dialogs, or finishing the activity with a result code. Mutable fields carry state
 * across these asynchronous steps: the user currently acted on, the user being added, credentials
 * returned by the anonymous activation chat, and update flags that hold back chat initialization.
 * A completed login ends in handleChatInitialized, which records the logged-in user, cleans up
 * contact and conversation requests and finishes with RESULT_OK.
 */
package com.selrira.ui.screen.navigation

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.selrira.securekeyboard.KeyboardController
import com.selrira.ui.KsAlertBuilder
import com.selrira.ui.LayoutIds
import com.selrira.ui.ResourceIds
import com.selrira.ui.StringResources
import com.selrira.ui.Strings
import com.selrira.ui.StyleRes
import com.selrira.ui.XmlResources
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.data.model.UserActivationType
import com.selrira.ui.data.repository.ContactDataRepository
import com.selrira.ui.errorhandler.ErrorDialogBuilder
import com.selrira.ui.date.DateUtil
import com.selrira.ui.api.async.UserDataService
import com.selrira.ui.api.mastercontroller.MasterControllerManager
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.ui.format.ComposeState
import com.selrira.ui.screen.account.contact.AccountContactCallback
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.screen.base.DeviceInformationCallback
import com.selrira.ui.screen.base.activation.ActivationCallback
import com.selrira.ui.screen.chat.anonymous.KsAnonymousChatActivity
import com.selrira.ui.screen.info.InfoCallback
import com.selrira.ui.screen.login.callback.LoginActivationCallback
import com.selrira.ui.screen.login.callback.LoginActivationSubmitCallback
import com.selrira.ui.screen.login.callback.LoginCallback
import com.selrira.ui.screen.login.callback.LoginRequestCallback
import com.selrira.ui.screen.login.callback.LoginTypeCallback
import com.selrira.ui.screen.transaction.activity.KsTransactionActivity
import com.selrira.ui.screen.webview.UrlType
import com.selrira.ui.utils.anonymoususer.AnonymousUserStateListener
import com.selrira.ui.utils.anonymoususer.AnonymousUserState
import com.selrira.ui.utils.anonymoususer.CreateAnonymousUserHelper
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.biometric.BiometricOperations
import com.selrira.ui.utils.extensions.toDebugString
import com.selrira.ui.utils.extensions.IntentUtils
import com.selrira.ui.utils.extensions.isNotNullOrEmpty
import com.selrira.ui.utils.extensions.asyncMain
import com.selrira.ui.utils.extensions.launchMain
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logInfo
import com.selrira.ui.utils.extensions.logTrace
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.utils.managers.KsSharedPreferences
import com.selrira.ui.utils.navigation.NavigationDestination
import com.selrira.ui.utils.navigation.NavigationHelper
import com.selrira.ui.utils.navigation.Navigator
import com.selrira.ui.views.KsEditText
import com.selrira.webviewproxy.SelriraSpecialCommands
import com.selrira.wrapper.EventResultHandler
import com.selrira.wrapper.events.AbstractStatusEvent
import com.selrira.wrapper.events.ActivationResultEvent
import com.selrira.wrapper.events.AddUserResultEvent
import com.selrira.wrapper.events.CancelEvent
import com.selrira.wrapper.events.ChatInitialisedEvent
import com.selrira.wrapper.events.ContactMetaData
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.GetDeviceInformationEvent
import com.selrira.wrapper.events.GetDeviceInformationResultEvent
import com.selrira.wrapper.events.GetStateEventEvent
import com.selrira.wrapper.events.GetUpdateInformationEvent
import com.selrira.wrapper.events.IdleEvent
import com.selrira.wrapper.events.IsChatInitialisedEvent
import com.selrira.wrapper.events.LoginEvent
import com.selrira.wrapper.events.LoginResultEvent
import com.selrira.wrapper.events.OpenInfoUrlEvent
import com.selrira.wrapper.events.OpenInfoUrlResultEvent
import com.selrira.wrapper.events.ProvideActivationCodeAndUserIdEvent
import com.selrira.wrapper.events.ProvideActivationCodeAndUserIdForAddUserEvent
import com.selrira.wrapper.events.ProvideActivationCodeAndUserIdForReactivationEvent
import com.selrira.wrapper.events.ProvideSetPinEvent
import com.selrira.wrapper.events.ProvideSetPinForAddUserEvent
import com.selrira.wrapper.events.ProvideSetPinForReactivationEvent
import com.selrira.wrapper.events.ReactivationResultEvent
import com.selrira.wrapper.events.ServerConnectionEvent
import com.selrira.wrapper.events.SetDeviceNameEvent
import com.selrira.wrapper.events.SetDeviceNameResultEvent
import com.selrira.wrapper.events.StartActivationSetPinEvent
import com.selrira.wrapper.events.StartActivationUserIdAndCodeOnlyEvent
import com.selrira.wrapper.events.StartAddUserEvent
import com.selrira.wrapper.events.StartAddUserSetPinEvent
import com.selrira.wrapper.events.StartAddUserUserIdAndCodeOnlyEvent
import com.selrira.wrapper.events.StartLoginEvent
import com.selrira.wrapper.events.StartReactivationEvent
import com.selrira.wrapper.events.StartReactivationSetPinEvent
import com.selrira.wrapper.events.StartReactivationUserIdAndCodeOnlyEvent
import com.selrira.wrapper.events.StatusType
import com.selrira.wrapper.events.UpdateEvent
import com.selrira.wrapper.events.UpdateInformationEvent
import com.selrira.wrapper.events.UpdateResultEvent
import com.selrira.wrapper.events.UpdateStatus
import kotlinx.coroutines.awaitAll
import java.text.SimpleDateFormat
import java.util.Date

class NavigationActivity : BaseActivity(),
    ActivationCallback,
    LoginActivationSubmitCallback,
    AccountContactCallback,
    LoginCallback,
    LoginRequestCallback,
    LoginTypeCallback,
    LoginActivationCallback,
    InfoCallback {

    companion object {
        /**
         * Starts this activity for a result with request code 12324, so the source activity later
         * receives the code passed to setResult in finishLogin. The transaction flag is added by
         * comparing simple class names, so any source class whose simple name equals
         * KsTransactionActivity's gets STARTED_FROM_TRANSACTION=true.
         */
        fun start(from: String, sourceActivity: Activity) {
            logDebug("startActivityForResult with REQUEST_LOGIN_VIEW, sourceActivity = $sourceActivity from $from","start","KsNavigationActivity")
            val loginIntent = Intent(sourceActivity, NavigationActivity::class.java)
            loginIntent.let {
                if(sourceActivity.javaClass.simpleName == KsTransactionActivity::class.java.simpleName) it.putExtra("STARTED_FROM_TRANSACTION",true)
            }
            sourceActivity.startActivityForResult(loginIntent, 12324)
        }

        /**
         * Starts the given intent unchanged with plain startActivity, so no result flows back to
         * the source activity; from is used only for logging.
         */
        fun startWithIntent(from: String, sourceActivity: Activity, intent: Intent) {
            logDebug("Called from $from","start","KsNavigationActivity")
            sourceActivity.startActivity(intent)
        }
    }

    /**
     * Replaced by every registerSecureKeyboard call; stays null until the first call, and while
     * null the hide methods do nothing.
     */
    private var secureKeyboard: KeyboardController? = null
    /**
     * Set only when onActivationRequested handles ADD_USER; StartAddUserSetPinEvent reads it to
     * open the settings screen for the user being added.
     */
    private var userToAdd: KsUserIdentifier? = null
    /**
     * Recorded by onActivationCancelled; while the anonymous chat runs, StartLoginEvent uses it to
     * decide which flow to restart.
     */
    private var activationType: UserActivationType? = null
    /**
     * Snapshot of currentUserIdentifier taken when a login is posted, so a later
     * UNKNOWN_CERTIFICATE login failure removes the user that actually tried to log in.
     */
    private var loginUserIdentifier: KsUserIdentifier? = null
    /**
     * The user the screens currently act on; set by contact selection, locked-user handling,
     * activation requests, login results and StartLoginEvent, and read when posting a login,
     * opening PIN screens, naming the device and recording the logged-in user.
     */
    private var currentUserIdentifier: KsUserIdentifier? = null
    /**
     * True from the anonymous helper's Idle state until the chat returns a non-OK result or back
     * is pressed on an activation screen; while true, the start events submit the chat's
     * credentials instead of opening input screens.
     */
    private var anonymousChatRunning = false
    /**
     * Set when anonymous activation starts and cleared by any activation, reactivation, add-user
     * or login result; while true, onUserLoggedIn does not finish the login.
     */
    private var loginInProgress = false
    private var startChatAfterLogin = false
    /**
     * Latest update information; openInfoUrl and a successful UpdateResultEvent take their URLs
     * from it, so both only act after checkUpdateAfterResultEvent has stored it.
     */
    private var updateInformationEvent: UpdateInformationEvent? = null
    /**
     * Guards initializeActivity so the state request is sent at most once per instance.
     */
    private var activityInitialized = false
    /**
     * True while an update decision is outstanding after UPDATE_NECESSARY or UPDATE_AVAILABLE; it
     * holds back ChatInitialisedEvent and onUserLoggedIn so login cannot finish before the user
     * answers the update dialog.
     */
    private var updateRequired = false
    /**
     * Set when an update is requested while the event stack is busy; handleIdleEvent then posts
     * the deferred UpdateEvent.
     */
    private var updatePending = false
    /**
     * Non-null only when the launching intent carried IntentSpecialCommandType. Consumers call
     * clear(), which empties the map but leaves the field non-null, so later checks against null
     * still take the special-command branches.
     */
    private var specialCommandsParameters: MutableMap<String, String>? = null
    private var navigator: Navigator? = null
    /**
     * Credentials returned by the anonymous activation chat through onActivityResult; both must be
     * present before the start events submit them automatically.
     */
    private var anonymousActivationUserIdentifier: KsUserIdentifier? = null
    private var anonymousActivationCode: String? = null
    private var anonymousUserHelper: CreateAnonymousUserHelper? = null

    /**
     * Prepended to generated device names; its length counts against the 32-character budget in
     * buildDeviceName.
     */
    private val deviceNamePrefix = ""

    /**
     * Positive-button listener that cancels the running flow by posting CancelEvent; used for
     * activation errors where the entered data must be discarded.
     */
    private val cancelListener = DialogInterface.OnClickListener { _, _ -> postEvent(CancelEvent()) }
    /**
     * Cleared once onUserLoggedIn sees a finished login and set again otherwise;
     * onUserIdentifierSelected only starts the fingerprint prompt while it is true.
     */
    private var biometricEnabled = true
    private val biometricOperations = BiometricOperations(this)

    /**
     * Copies the command type and any USER_ID, ACTIVATION_CODE and TENANT_ID extras into a fresh
     * map. Keys are added only for extras that exist, because StartAddUserUserIdAndCodeOnlyEvent
     * decides between code and QR activation with containsKey("USER_ID"); an extra present with a
     * null value is stored as an empty string.
     */
    private fun readSpecialCommands(intent: Intent) {
        specialCommandsParameters = mutableMapOf()

        val specialCommandType =
            intent.getStringExtra("IntentSpecialCommandType") ?: ""
        specialCommandsParameters!!["IntentSpecialCommandType"] = specialCommandType

        if (intent.hasExtra("USER_ID")) {
            val userId = intent.getStringExtra("USER_ID") ?: ""
            specialCommandsParameters!!["USER_ID"] = userId
        }

        if (intent.hasExtra("ACTIVATION_CODE")) {
            val activationCode =
                intent.getStringExtra("ACTIVATION_CODE") ?: ""
            specialCommandsParameters!!["ACTIVATION_CODE"] = activationCode
        }

        if (intent.hasExtra("TENANT_ID")) {
            val tenantId = intent.getStringExtra("TENANT_ID") ?: ""
            specialCommandsParameters!!["TENANT_ID"] = tenantId
        }
    }

    /**
     * Finishes a login once chat is initialized. A pending state request wins and returns early;
     * otherwise, when startChatAfterLogin is set, the next screen is launched and the activity
     * finishes. In every non-returning case the logged-in user is recorded and cleanUp finishes
     * again with RESULT_OK after the pending contact and conversation requests complete.
     */
    private fun handleChatInitialized() {
        logDebug(
            "startChatAfterLogin = $startChatAfterLogin, intent = ${IntentUtils.toDebugString(intent)}",
            "handleChatInitialized", "KsNavigationActivity"
        )

        when {
            // Returning here skips setting the logged-in user and cleanUp, so the activity stays
            // open until the state event's answer drives the next step.
            isStateRequestPending() -> {
                setStateRequestPending(false)
                logDebug(
                    "Requested for current state",
                    "handleChatInitialized",
                    "NavigationActivity"
                )
                postEvent(GetStateEventEvent())
                return
            }
            startChatAfterLogin -> {
                // Both extras are required; the launcher extra holds a class name that is resolved
                // with Class.forName and started directly. If that extra is null, nothing is
                // started here and only the common cleanup below runs.
                if (intent.hasExtra("KEY_SHOULD_LAUNCH_ACTIVITY") && intent.hasExtra("KEY_LAUNCHER_ACTIVITY")) {
                    val activityToStart = intent.getStringExtra("KEY_LAUNCHER_ACTIVITY")
                    if (activityToStart != null) {
                        val activityClass = Class.forName(activityToStart)
                        logDebug(activityClass.simpleName,"handleChatInitialized","KsNavigationActivity")
                        startActivity(Intent(this, activityClass))
                        finishLogin(Activity.RESULT_OK)
                    }
                } else {
                    logDebug("startNextScreen","handleChatInitialized","KsNavigationActivity")

                    // Without an explicit launch target, NavigationHelper picks the screen to show
                    // after login.
                    val navigationHelper = NavigationHelper.create(this)
                    navigationHelper.startNextScreen()
                    finishLogin(Activity.RESULT_OK)
                }
            }
        }
        // Runs after the when, so it also runs when startChatAfterLogin is false: the logged-in
        // user is stored in ContactDataHandler only if a current user is known.
        val loggedInUser = currentUserIdentifier
        if (loggedInUser != null) {
            logDebug("LoggedInUser is set to $loggedInUser", "handleChatInitialized", "KsNavigationActivity")
            ContactDataHandler.getInstance().setLoggedInUser(loggedInUser)
        }
        cleanUp(Activity.RESULT_OK)
    }

    /**
     * Called when the event stack reports idle. A deferred update takes priority; otherwise the
     * logged-in user is cleared and, for the current user, the device name is checked and the user
     * data service is initialized.
     */
    private fun handleIdleEvent() {
        logDebug("Called", "handleIdleEvent", "KsNavigationActivity")
        when {
            // performUpdate sets this when the stack was busy, so the update starts at the first
            // idle moment and the flag is reset to avoid a second UpdateEvent.
            updatePending -> {
                logDebug("Idle received. Start update", "handleIdleEvent", "KsNavigationActivity")
                updatePending = false
                postEvent(UpdateEvent())
            }
            else -> {
                ContactDataHandler.getInstance().clearLoggedInUser()

                currentUserIdentifier?.let { lastMentionedUserId ->
                    logDebug("lastMentionedUserIdBeforeActivation [$lastMentionedUserId]", "handleIdleEvent", "KsNavigationActivity")
                    // setDeviceName only writes a name when the device has none, so repeated idle
                    // events do not rename the device.
                    setDeviceName(lastMentionedUserId)
                    UserDataService.SERVICE_HOLDER.service.initialize(this, lastMentionedUserId)
                }
            }
        }
    }

    /**
     * Receives the user to preselect, chosen either by device-id match or by the repository's last
     * logged-in contact, and opens the user list with it. A null argument falls back to
     * currentUserIdentifier, which the StartLoginEvent path sets to the first listed user before
     * asking the repository; if both are null the !! throws.
     */
    private fun onLastLoggedInContactData(
        ksUserIdentifier: KsUserIdentifier?,
        userList: List<KsUserIdentifier>
    ) {
        logDebug("Got [$ksUserIdentifier]", "getLastLoggedInContactData | handleEvent", "KsNavigationActivity")
        val userId = ksUserIdentifier ?: currentUserIdentifier!!
        currentUserIdentifier = userId

        navigator?.openUserList(userId, userList)

        // A pending special command continues after the list is shown: the reactivation command
        // posts StartReactivationEvent, and activation by code or by QR posts StartAddUserEvent.
        // Any other command type reaches return, which leaves the whole function without posting
        // anything.
        specialCommandsParameters?.let { specialCommandsMap ->
            logDebug("SpecialCommands", "handleEvent", "KsNavigationActivity")

            val eventToSend = when {
                TextUtils.equals(specialCommandsMap["IntentSpecialCommandType"],
                        SelriraSpecialCommands.AST_REACTIVATION_WITH_ACTIVATION_CODE.name) -> {
                    StartReactivationEvent()
                }
                TextUtils.equals(specialCommandsMap["IntentSpecialCommandType"],
                        SelriraSpecialCommands.AST_ACTIVATION_WITH_ACTIVATION_CODE.name) ||
                    TextUtils.equals(specialCommandsMap["IntentSpecialCommandType"],
                        SelriraSpecialCommands.AST_ACTIVATION_WITH_QR.name)-> {
                    StartAddUserEvent()
                 }
                else -> return
            }
            postEvent(eventToSend)
        }
    }

    /**
     * Runs once per instance, after the navigator is created in onCreate.
     */
    private fun initializeActivity() {
        if (activityInitialized) {
            return
        }
        logDebug("Called", "initializeActivity", "KsNavigationActivity")
        // -1 is the value onDestroy stores as the current destination, so an instance created
        // after a destroyed one asks the event stack for the current state instead of assuming a
        // screen; the answer arrives later through handleEvent.
        if (navigator?.getCurrentDestinationId() == -1) {
            //Ask MC for the current state
            val eventHandlerStack = KsEventHandlerStack.getInstance()
            eventHandlerStack.sendEvent(GetStateEventEvent())
        }
        activityInitialized = true
    }

    /**
     * Posts OpenInfoUrlEvent and waits for its result. On the expected result the app is closed
     * and the stored info URL opened; without stored update information it only logs. Any other
     * event shows the unexpected-event dialog with a restart action.
     */
    private fun openInfoUrl() {
        postEvent(OpenInfoUrlEvent()).then(object : EventResultHandler {
            override fun handle(event: EventFrameworkEvent) {
                if (event is OpenInfoUrlResultEvent) {
                    if (updateInformationEvent == null) {
                        logError(
                            "could not open info url, update information result is null.",
                            "openInfoUrl | handle", "KsNavigationActivity"
                        )
                        return
                    }
                    closeApp()
                    openUrl(updateInformationEvent?.infoUrl ?: "")
                } else {
                    ErrorDialogBuilder(this@NavigationActivity).apply {
                        setMessageRes(StringResources.ks_error_general_unexpected_event)
                        withRestartAction(StringResources.ks_progress_generic_error)
                    }.show()
                }
            }
        })
    }

    /**
     * Called from the update dialog's positive button. Progress stays shown either way; when the
     * stack is busy the UpdateEvent is deferred to the next IdleEvent instead of being posted now.
     */
    private fun performUpdate() {
        showProgress()
        val ksEventHandlerStack = KsEventHandlerStack.getInstance()
        if (ksEventHandlerStack.isBusy) {
            logTrace(
                "Tried to perform update but MC is currently busy.",
                "performUpdate",
                "KsNavigationActivity"
            )
            updatePending = true
        } else {
            logTrace("Already in idle state, start update", "performUpdate", "KsNavigationActivity")
            updatePending = false
            postEvent(UpdateEvent())
        }
    }

    /**
     * Shortens a generated name of the form prefix + model + space + timestamp so it fits 32
     * characters and 64 UTF-8 bytes. The input string is only used when it is 32 characters or
     * shorter; longer names are rebuilt from Build.MODEL.
     */
    private fun buildDeviceName(s: String, formattedDate: String): String {
        var deviceName = s
        if (deviceName.length > 32) {
            // The model gets whatever is left of 32 characters after prefix, timestamp and one
            // space. With the 14-digit timestamp from checkAndSetDeviceName, the model is cut to
            // 32 − 14 − 1 − prefix length characters, so the rebuilt name is exactly 32 characters
            // long.
            val allowedModelStringLength = 32 - (deviceNamePrefix.length + formattedDate.length + 1)
            val model = Build.MODEL.substring(0, allowedModelStringLength)
            deviceName = "$deviceNamePrefix$model $formattedDate"
        }
        // Holds the name's byte count; Kotlin's toByteArray encodes as UTF-8, so multi-byte
        // characters in the model make the byte count exceed the character count.
        var serviceProviderUrlLength = deviceName.toByteArray().size
        // Each pass splits on spaces, drops the last two characters of the first word and keeps
        // only the first two words, until the UTF-8 size is at most 64 bytes.
        while (serviceProviderUrlLength > 64) {
            val parts = deviceName.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val swd = parts[0].substring(0, parts[0].length - 2)
            deviceName = "$swd ${parts[1]}"
            serviceProviderUrlLength = deviceName.toByteArray().size
        }
        return deviceName
    }

    /**
     * The action bar is read on the calling thread and shown or hidden on the UI thread; with no
     * support action bar nothing happens.
     */
    private fun setActionBarVisibility(visible: Boolean) {
        logTrace("Setting actionbar visibility to $visible", "setActionBarVisibility", "KsNavigationActivity")
        val actionBar = supportActionBar
        runOnUiThread {
            if (visible) {
                actionBar?.show()
            } else {
                actionBar?.hide()
            }
        }
    }

    /**
     * Asks for the device information of the given user asynchronously and passes the stored
     * device name on, so checkAndSetDeviceName can set one only when it is missing. Only
     * InstantiationException is caught here; a null user is logged and ignored.
     */
    private fun setDeviceName(userId: KsUserIdentifier?) {
        try {
            when {
                userId != null -> {
                    requestDeviceInformation(userId, object : DeviceInformationCallback {
                        override fun onDeviceInformation(getDeviceInformationResultEvent: GetDeviceInformationResultEvent) {
                            checkAndSetDeviceName(getDeviceInformationResultEvent.deviceName)
                        }
                    })
                }
                else -> {
                    logDebug("userId was null or empty", "setDeviceName", "KsNavigationActivity")
                }
            }
        } catch(e: InstantiationException) {
            logError("Could not get device information(Reason: $e.message).","setDeviceName", "KsNavigationActivity")
        }
    }

    /**
     * Reads the first entry of SUPPORTED_ABIS on Lollipop and later, falling back to the
     * deprecated CPU_ABI if that read throws or on older versions. The value is shown in the
     * app-registered and wrong-version messages.
     */
    private val primaryAbi: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Build.SUPPORTED_ABIS[0]
            } catch (e: Exception) {
                Build.CPU_ABI
            }

        } else {
            Build.CPU_ABI
        }

    /**
     * Shows the app-registered alert, with the primary ABI inserted into its message pattern; the
     * button listener is empty.
     */
    private fun showAppRegisteredDialog() {
        val dialogMessage = getString(
            StringResources.ks_ast_001_activation_useridactivationcodeview_alert_text_appregistered_android)

        val format = String.format(dialogMessage, primaryAbi)
        val alertDialog =
            KsAlertBuilder(this, format, View.OnClickListener { }).apply {
                setTitleRes(StringResources.ks_ast_001_activation_useridactivationcodeview_alert_title_appregistered)
            }

        showDialog(alertDialog)
    }

    /**
     * Builds an error dialog from a result event. The title comes from the event type and the
     * message from its status; the dialog is shown only when both are set, so events that are not
     * AbstractStatusEvent, a null status, statuses reaching the else branch, and combinations that
     * leave message unset show nothing.
     */
    private fun displayErrorAfterResultEvent(event: EventFrameworkEvent) {
        var message: String? = null
        var title: String? = null
        var clickListener = DialogInterface.OnClickListener { _, _ -> }

        if (event is AbstractStatusEvent) {
            logDebug(
                "Event received for error = ${event.toString()}, event status = ${event.status}",
                "displayErrorAfterResultEvent", "KsNavigationActivity"
            )

            // Activation and add-user results share the activation-failed title; only
            // ActivationResultEvent counts as isActivation for the message choices below.
            val isActivation = event is ActivationResultEvent
            title = when {
                isActivation -> getString(StringResources.ks_ast_001_activation_useridactivationcodeview_alert_title_activationfailed)
                event is ReactivationResultEvent -> getString(StringResources.ks_ast_007_reactivation_useridactivationcodeview_alert_title_reactivationfailed)
                event is AddUserResultEvent -> getString(StringResources.ks_ast_001_activation_useridactivationcodeview_alert_title_activationfailed)
                event is LoginResultEvent -> getString(StringResources.ks_ast_015_login_view_alert_title_loginfailed)
                else -> null
            }

            val status = event.status
            status?.let {
                when (status) {
                    // A locked activation shows the app-disabled text and a locked login shows the
                    // retry delay; reactivation and add-user results get no message here, so no
                    // dialog is shown for them.
                    StatusType.TEMPORARY_LOCKED -> {
                        if (isActivation) {
                            message = getString(StringResources.ks_ast_015_login_view_alert_text_appdisabled)
                        } else if(event is LoginResultEvent) {
                            // retryDelay is in seconds. For 150 the long pattern gets 2 minutes
                            // and 30 seconds; for 45 the short pattern gets the 45 seconds
                            // directly, together with the retry counter in both cases.
                            val delayMins = event.retryDelay / 60
                            val delaySeconds = event.retryDelay % 60
                            message = if (event.retryDelay < 60) {
                                String.format(
                                    resources.getString(StringResources.ks_ast_015_login_view_alert_text_lockedretries),
                                    event.retryCounter, event.retryDelay
                                )
                            } else {
                                String.format(
                                    resources.getString(StringResources.ks_ast_015_login_view_alert_text_lockedretrieslong),
                                    event.retryCounter, delayMins, delaySeconds
                                )
                            }
                        }
                    }

                    // For a failed login the affected user is also deleted locally, which moves
                    // the screen to the first remaining activated user; for reactivation only the
                    // not-activated-on-server text is shown.
                    StatusType.UNKNOWN_CERTIFICATE -> {
                        if (event is LoginResultEvent) {
                        message =
                            getString(StringResources.ks_ast_015_login_view_alert_text_notactivated)
                        loginUserIdentifier?.let { deleteUser(it) }
                        } else if (event is ReactivationResultEvent) {
                            message =getString(StringResources.ks_ast_007_reactivation_useridactivationcodeview_alert_text_notactivatedonserver)
                        }
                    }

                    // All five credential and parameter errors share one handling. For logins,
                    // retryCounter decides the text: 1 uses the quantity string without a format
                    // argument, 2 or more passes the count as argument, and 0 or below shows the
                    // app-disabled text. Activation, add-user and reactivation results show
                    // wrong-credentials with the cancel listener.
                    StatusType.WRONG_CREDENTIALS,
                    StatusType.INVALID_PIN,
                    StatusType.INVALID_PARAMETER,
                    StatusType.INVALID_ACTIVATION_CODE,
                    StatusType.INVALID_USER_ID -> {
                        if (event is LoginResultEvent) {
                            message = if (event.retryCounter > 0) {
                                if (event.retryCounter == 1) {
                                    resources.getQuantityString(Strings.ks_wrong_pin_error_message, event.retryCounter)
                                } else {
                                    resources.getQuantityString(Strings.ks_wrong_pin_error_message, event.retryCounter, event.retryCounter)
                                }
                            } else {
                                getString(StringResources.ks_ast_015_login_view_alert_text_appdisabled)
                            }
                        } else if (isActivation || event is AddUserResultEvent || event is ReactivationResultEvent) {
                            message = getString(
                                StringResources.ks_ast_001_activation_useridactivationcodeview_alert_text_wrongcredentials
                            )
                            clickListener = cancelListener
                        }
                    }
                    // Duplicate user IDs show the already-exists text for any result type, and the
                    // OK button cancels the flow.
                    StatusType.USER_ID_ALREADY_EXISTS -> {
                        message = getString(
                            StringResources.ks_ast_001_activation_useridactivationcodeview_alert_text_alreadyexists)
                        clickListener = cancelListener
                    }

                    StatusType.ACTIVATION_CODE_EXPIRED -> {
                        message =
                            getString(StringResources.ks_ast_001_activation_useridactivationcodeview_alert_text_codeexpired)
                        clickListener = cancelListener
                    }

                    // The connection message keeps the default empty listener, so the flow is not
                    // cancelled and the user can retry.
                    StatusType.NOT_REACHABLE -> message = getString(
                        StringResources.ks_ast_001_activation_useridactivationcodeview_alert_text_connectionnotestablished
                    )

                    // The message pattern receives the version as major.minor.build, for example
                    // 3.4.120 for major 3, minor 4 and build 120, followed by the primary ABI and
                    // the app name from the stack's start configuration.
                    StatusType.UNKNOWN_VERSION -> {
                        val pattern = getString(StringResources.ks_ast_015_login_view_alert_text_wrongversion_android)
                        val startConfig = KsEventHandlerStack.getInstance().startConfig
                        val appVersion = startConfig.appVersion
                        val values = "${appVersion.major}.${appVersion.minor}.${appVersion.build}"
                        val primaryAbi = primaryAbi
                        val format = String.format(pattern, values, primaryAbi, startConfig.appName)
                        message = format
                    }
                    else -> {
                        //keep message null to not show error dialog
                    }
                }
            }

        }

        // Both values must be set; the !! below only restate what this check has already ensured
        // for the captured vars.
        if (message != null && title != null) {
            ErrorDialogBuilder(this).apply {
                setTitle(title!!)
                setEvent(event)
                setMessage(message!!)
                // The OK button uses either the empty default listener or cancelListener,
                // depending on the status branch taken above.
                setPositiveButtonRes(StringResources.ks_chat_alert_button_ok, clickListener)
            }.show()
        }
    }

    /**
     * Builds the update dialog. For UPDATE_AVAILABLE the message includes the remaining time
     * formatted from expiresInSeconds and the neutral button defers the update; for any other
     * status the update is mandatory and the neutral button exits the app. The positive button
     * starts the update and the negative button opens the details URL.
     */
    private fun showUpdateDialog(event: UpdateInformationEvent) {
        val message: String
        val neutralText: String
        val neutralListener: View.OnClickListener

        if (event.status == StatusType.UPDATE_AVAILABLE) {
            val pattern = getString(StringResources.ks_ast_015_login_view_alert_update_available_android)
            message = String.format(pattern, DateUtil.formatDuration(event.expiresInSeconds.toInt(), resources))
            neutralText = getString(StringResources.ks_ast_015_login_view_alert_button_later)
            // Deferring clears updateRequired before asking whether chat is initialized, so the
            // resulting ChatInitialisedEvent is no longer held back and can finish the login.
            neutralListener = View.OnClickListener {
                updateRequired = false
                postEvent(IsChatInitialisedEvent())
            }
        } else {
            message = getString(StringResources.ks_ast_015_login_view_alert_update_necessary)
            neutralText = getString(StringResources.ks_ast_015_login_view_alert_exit)
            neutralListener = View.OnClickListener {
                closeApp()
            }
        }

        val dialog = KsAlertBuilder(this, message, View.OnClickListener { performUpdate() })
        dialog.setCancelOnTouch(true)
        dialog.setTitle(getString(StringResources.ks_ast_015_login_view_alert_update))
        dialog.setPositiveText(getString(StringResources.ks_ast_015_login_view_alert_button_update))
        dialog.setNeutralText(neutralText)
        dialog.setNeutralListener(neutralListener)
        dialog.setNegativeText(getString(StringResources.ks_ast_015_login_view_alert_details))
        dialog.setNegativeListener(View.OnClickListener { openInfoUrl() })

        showDialog(dialog)
    }

    /**
     * Only acts when the device has no name yet: generates prefix + model + space + timestamp,
     * shortens it when needed, and sends SetDeviceNameEvent. The result is only logged; an
     * unexpected reply shows the unexpected-event dialog with a restart action.
     */
    private fun checkAndSetDeviceName(s: String?) {
        if (s.isNullOrEmpty()) {
            logDebug("Device name is not yet set. Set it now.", "checkAndSetDeviceName", "KsNavigationActivity")
            // yyyyMMddHHmmss always yields 14 digits, which buildDeviceName relies on when
            // computing the space left for the model.
            val formater = SimpleDateFormat("yyyyMMddHHmmss")
            val formattedDate = formater.format(Date())
            var deviceName = deviceNamePrefix + Build.MODEL + " " + formattedDate
            logTrace("Generated device name($deviceName)", "checkAndSetDeviceName", "KsNavigationActivity")
            // The byte check is only reached when the name is 32 characters or shorter, that is
            // when multi-byte characters push it over 64 bytes.
            when {
                deviceName.length > 32 -> deviceName = buildDeviceName(deviceName, formattedDate)
                deviceName.toByteArray().size > 64 -> deviceName = buildDeviceName(deviceName, formattedDate)
            }
            val ksEventHandlerStack = KsEventHandlerStack.getInstance()
            ksEventHandlerStack.sendEvent(SetDeviceNameEvent(deviceName)).then(object : EventResultHandler {
                override fun handle(event: EventFrameworkEvent) {
                    when (event) {
                        is SetDeviceNameResultEvent -> this@NavigationActivity.logInfo(
                            "Set device name result(${event.status})",
                            "checkAndSetDeviceName",
                            "KsNavigationActivity"
                        )
                        else -> {
                            this@NavigationActivity.logError(
                                "Received unexpected event $event for SetDeviceNameEvent",
                                "checkAndSetDeviceName",
                                "KsNavigationActivity"
                            )
                            ErrorDialogBuilder(this@NavigationActivity).apply {
                                setMessageRes(StringResources.ks_error_general_unexpected_event)
                                withRestartAction(
                                    StringResources.ks_progress_generic_error
                                )
                            }.show()
                        }
                    }
                }
            })
        }
    }

    /**
     * Requests update information after a login or activation result with an update status; the
     * reply is stored for the URL handlers and shown as the update dialog.
     */
    private fun checkUpdateAfterResultEvent() {
        logDebug("Checking update for result event", "checkUpdateAfterResultEvent", "KsNavigationActivity")
        postEvent(GetUpdateInformationEvent()).then(object : EventResultHandler {
            override fun handle(event: EventFrameworkEvent) {
                when (event) {
                    is UpdateInformationEvent -> {
                        updateInformationEvent = event
                        showUpdateDialog(event)
                    }
                    else -> {
                        this@NavigationActivity.logError(
                            "Received unexpected event $event for UpdateInformationEvent",
                            "checkUpdateAfterResultEvent",
                            "NavigationActivity"
                        )
                        ErrorDialogBuilder(this@NavigationActivity)
                            .apply {
                                setMessageRes(StringResources.ks_error_general_unexpected_event)
                                withRestartAction(StringResources.ks_progress_generic_error)
                            }.show()
                    }
                }
            }
        })
    }

    /**
     * Runs both cleanup requests concurrently on the main dispatcher and finishes only after both
     * have completed, so the result is set after the pending contact and conversation requests are
     * done.
     */
    private fun cleanUp(resultCode: Int) {
        logDebug("cleanUp ($resultCode)","cleanUp","KsNavigationActivity")
        launchMain {
            listOf(
                asyncMain { cleanUpContactsRequest() },
                asyncMain { cleanUpConversationsRequest() }
            ).awaitAll()
            finishLogin(resultCode)
        }
    }

    /**
     * Removes the user from the handler's activated list and from the repository (the completion
     * callback does nothing), then shows the profile of the first remaining activated user. An
     * empty list is only logged; the warning branch runs only if the first list element is null.
     */
    private fun deleteUser(identifier: KsUserIdentifier) {
        val contactDataHandler = ContactDataHandler.getInstance()
        contactDataHandler.removeActivatedUser(identifier)
        ContactDataRepository().removeLoggedInContactData(identifier) { }

        if (contactDataHandler.activatedUsers.isNotEmpty()) {
            val userId = contactDataHandler.activatedUsers.firstOrNull()
            userId?.let {
                contactDataHandler.logDebug("openLoginScreen [$it] will be shown in LoginFragment", "deleteUser", "KsNavigationActivity")
                navigator?.openUserProfile(it)
            } ?: contactDataHandler.logWarning(
                "There are no activated users in list",
                "deleteUser",
                "KsNavigationActivity"
            )
        } else {
            contactDataHandler.logError(
                "User ID list is empty!",
                "deleteUser",
                "KsNavigationActivity"
            )
        }
    }

    /**
     * setResult must come before finish for the caller's onActivityResult to receive the code.
     */
    private fun finishLogin(resultCode: Int) {
        logDebug("resultCode = $resultCode","finishLogin","KsNavigationActivity")
        setResult(resultCode)
        finish()
    }

    override fun onHelpClicked() {
        navigator?.openWebView(UrlType.LEGAL_ENTITY)
    }

    /**
     * Restarts the add-user flow by posting StartAddUserEvent; the next step arrives as
     * StartAddUserUserIdAndCodeOnlyEvent in handleEvent.
     */
    override fun onRetry() {
        logDebug("Called", "addNewUserFromSwitchAccount", "KsNavigationActivity")
        postEvent(StartAddUserEvent())
    }

    fun allowsNavigationUp(): Boolean {
        return false
    }

    fun getNavigator(): Navigator? = navigator

    fun getSecureKeyboard(): KeyboardController? = secureKeyboard

    /**
     * Does nothing when no keyboard is registered or it is already hidden.
     */
    fun hideSecureKeyboard() {
        logDebug("Secure keyboard is hidden", "registerSecureKeyboard", "KsNavigationActivity")
        if (secureKeyboard?.isVisible == true) {
            secureKeyboard?.hideKeyboard()
        }
    }

    /**
     * Returns whether a visible keyboard was hidden; onKeyDown uses this so a back press closes
     * the keyboard before it navigates.
     */
    fun hideSecureKeyboardIfShown(): Boolean {
        if (secureKeyboard?.isVisible == true) {
            secureKeyboard?.hideKeyboard()
            return true
        }
        return false
    }

    /**
     * Finishes the login only when the user is logged in and neither an update decision nor an
     * anonymous login is outstanding; biometrics are then switched off for this instance. Any
     * other case turns biometrics back on and clears the logged-in user.
     */
    override fun onUserLoggedIn(isUserLoggedIn: Boolean) {
        logDebug("isUserLoggedIn = $isUserLoggedIn", "onUserLoggedIn", "KsNavigationActivity")
        when {
            isUserLoggedIn && !updateRequired && !loginInProgress -> {
                biometricEnabled = false
                handleChatInitialized()
            }
            else -> {
                biometricEnabled = true
                ContactDataHandler.getInstance().clearLoggedInUser()
            }
        }
    }

    /**
     * Makes the locked user current before starting reactivation, so the reactivation screens
     * opened by the following events act on this user.
     */
    override fun onUserIdentifierLocked(userIdentifier: KsUserIdentifier) {
        logDebug("Called", "forgotPin", "KsNavigationActivity")
        currentUserIdentifier = userIdentifier
        postEvent(StartReactivationEvent())
    }

    /**
     * Every call builds a new controller, replacing any previous one, and attaches the special
     * keypad to each given field. The keyboard starts hidden and long-click paste is allowed only
     * when allowPaste is true.
     */
    fun registerSecureKeyboard(allowPaste: Boolean,vararg editTexts: KsEditText) {
        logDebug("Secure keyboard registered", "registerSecureKeyboard", "KsNavigationActivity")
        if(secureKeyboard != null)  {
            secureKeyboard = null
        }

        val keyboardController =
            KeyboardController(this, ResourceIds.id_keyBoard, ResourceIds.keyboardview)
        secureKeyboard = keyboardController
        keyboardController.setLongClickPasteEnabled(allowPaste)
        editTexts.forEach {
            keyboardController.attachToEditText(it, XmlResources.keypadspecial)
        }
        keyboardController.hideKeyboard()
    }

    /**
     * Opens the switch-account screen; nothing happens while the navigator is null.
     */
    override fun onRequestLogin() {
        logDebug("Called", "switchAccount", "KsNavigationActivity")
        val navController = navigator
        if (navController != null) {
            navController.openSwitchAccountScreen()
        }
    }

    /**
     * Maps the activation type to its set-PIN event, always with true as the second argument.
     * Types outside the three known ones return without posting, leaving the progress indicator
     * shown.
     */
    override fun onLoginWithActivation(pin: String, activationType: UserActivationType) {
        logDebug("Called", "provideSetPINEvent", "KsNavigationActivity")
        showProgress()
        val event = when (activationType) {
            UserActivationType.ACTIVATION -> ProvideSetPinEvent(pin, true)
            UserActivationType.REACTIVATION -> ProvideSetPinForReactivationEvent(pin, true)
            UserActivationType.ADD_USER -> ProvideSetPinForAddUserEvent(pin, true)
            else ->  {
                return
            }
        }
        postEvent(event)
    }

    /**
     * The type argument is not used; the account activation screen is opened in every case.
     */
    override fun onActivationSubmitted(userActivationType: UserActivationType?) {
        logDebug("Called", "cancelQrActivation", "KsNavigationActivity")
        navigator?.openAccountActivation()
    }

    override fun onActivationTypeSelected(activationType: UserActivationType) {
        logDebug("activationType = $activationType", "openQrCodeView", "KsNavigationActivity")
        navigator?.openActivationQrCode(activationType)
    }

    /**
     * With multiple tenants enabled the identifier keeps the contact's ecoId; otherwise the tenant
     * part is an empty string. The same identifier is made current and passed to the contact
     * details screen.
     */
    override fun onContactMetaData(contactMetaData: ContactMetaData) {
        logDebug("openLoginScreen User selected = (${contactMetaData.toDebugString()})","accountSelected","KsNavigationActivity")
        currentUserIdentifier = if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled) KsUserIdentifier(contactMetaData.ecoId, contactMetaData.userId) else KsUserIdentifier("",contactMetaData.userId)

        navigator?.openContactDetails(
            if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled) KsUserIdentifier(
                contactMetaData.ecoId,
                contactMetaData.userId
            ) else KsUserIdentifier("", contactMetaData.userId), contactMetaData
        )
    }

    /**
     * Stores the PIN and the user for biometric operations before running them. In single-tenant
     * mode the tenant is replaced with the configured default ecoId, unlike onContactMetaData,
     * which uses an empty tenant.
     */
    override fun onLoginRequested(userIdentifier: KsUserIdentifier, pin: String) {
        logDebug("For user : ${if(KsAppConfigManager.getInstance().isMultipleTenantsEnabled) userIdentifier else KsUserIdentifier(KsAppConfigManager.getInstance().defaultEcoId,userIdentifier.userId)}","storeLoginDataForBiometric","KsNavigationActivity")
        biometricOperations.withPin(pin)
        biometricOperations.withUserIdentifier(if(KsAppConfigManager.getInstance().isMultipleTenantsEnabled) userIdentifier else KsUserIdentifier(KsAppConfigManager.getInstance().defaultEcoId,userIdentifier.userId))
        biometricOperations.handleBiometricOperations()
    }

    /**
     * Lets the base class handle the event first, then checks the event types in order; each
     * matched branch returns directly, mostly true, while the anonymous StartLoginEvent branches
     * and ServerConnectionEvent return false.
     */
    override fun handleEvent(event: EventFrameworkEvent): Boolean {
        if (super.handleEvent(event)) {
            return true
        }

        logDebug("Event: $event", "handleEvent", "KsNavigationActivity")

        // When the anonymous chat has returned a user ID and code, they are submitted directly as
        // an activation; otherwise progress is hidden and the manual activation screen is opened.
        if (event is StartActivationUserIdAndCodeOnlyEvent) {
            logDebug(
                "anonymousChatRunning = $anonymousChatRunning, anonymousActivationUserIdentifier = $anonymousActivationUserIdentifier, anonymousActivationCode = ${anonymousActivationCode.isNotNullOrEmpty()}",
                "handleEvent | StartActivationUserIdAndCodeOnlyEvent",
                "KsNavigationActivity"
            )
            val userId = anonymousActivationUserIdentifier
            val activationCode = anonymousActivationCode
            if (anonymousChatRunning && userId != null && activationCode.isNotNullOrEmpty()
            ) {
                onActivationRequested(userId, activationCode!!, UserActivationType.ACTIVATION)
            } else {
                hideProgress()
                navigator?.openAccountActivation()
            }
            return true
        }

        // Activation asks for a PIN: the PIN screen opens for the current user, which
        // onActivationRequested set for ACTIVATION; a missing user or navigator is only logged.
        if (event is StartActivationSetPinEvent) {
            logDebug(
                "Event = StartActivationSetPinEvent, current user = $currentUserIdentifier",
                "handleEvent",
                "KsNavigationActivity"
            )
            hideProgress()
            val userId = currentUserIdentifier
            val navController = navigator
            if (userId != null && navController != null) {
                navController.openUserDetails(userId)
            } else {
                logError(
                    "userId was null",
                    "handleEvent | openActivationPinScreen",
                    "KsNavigationActivity"
                )
            }
            return true
        }

        // Reactivation credentials come from three sources in order: the anonymous chat's result,
        // a special command (relaunching this activity with its user ID and code), or the password
        // reset screen for the current user with an empty code.
        if (event is StartReactivationUserIdAndCodeOnlyEvent) {
            val userId = anonymousActivationUserIdentifier
            val activationCode = anonymousActivationCode
            when {
                anonymousChatRunning && userId != null && activationCode.isNotNullOrEmpty() -> onActivationRequested(userId, activationCode!!, UserActivationType.REACTIVATION)
                specialCommandsParameters != null -> {
                    logDebug(
                          "SpecialCommands",
                          "StartReactivationUserIdAndCodeOnlyEvent [-] handleEvent",
                          "KsNavigationActivity"
                    )
                    // The relaunch intent carries USER_ID and ACTIVATION_CODE but no
                    // IntentSpecialCommandType, so the new instance does not read special commands
                    // again.
                    val intent = Intent(this, NavigationActivity::class.java)
                    intent.putExtra("USER_ID", specialCommandsParameters!!["USER_ID"])
                    intent.putExtra("ACTIVATION_CODE", specialCommandsParameters!!["ACTIVATION_CODE"])
                    startActivity(intent)
                    specialCommandsParameters!!.clear()
                }
                else -> {
                    val currentUser = currentUserIdentifier
                    val navigator = navigator
                    if (currentUser != null && navigator != null) {
                        navigator.openPasswordReset(currentUser, "")
                    } else {
                        logError(
                            "userId was null",
                            "handleEvent | openReActivationScreen",
                            "KsNavigationActivity"
                        )
                    }
                }
            }
            return true
        }

        // Reactivation asks for a PIN: the password setup screen opens for the current user, or
        // the gap is only logged.
        if (event is StartReactivationSetPinEvent) {
            logDebug(
                "Event = StartReactivationSetPinEvent, current user = $currentUserIdentifier",
                "handleEvent",
                "KsNavigationActivity"
            )
            hideProgress()
            val userId = currentUserIdentifier
            val navigator = navigator
            if (userId != null && navigator != null) {
                navigator.openPasswordSetup(userId)
            } else {
                logError(
                    "userId was null",
                    "handleEvent | openReActivationPinScreen",
                    "KsNavigationActivity"
                )
            }
            return true
        }

        // Add-user credentials come from the anonymous chat result, from a special command (code
        // entry prefilled when USER_ID exists, QR scanning with the command type otherwise), or
        // from an empty code entry screen. The compose state's message is cleared before any of
        // these.
        if (event is StartAddUserUserIdAndCodeOnlyEvent) {
            ComposeState.getInstance().setMessage(null)

            val userId = anonymousActivationUserIdentifier
            val activationCode = anonymousActivationCode
            when {
                anonymousChatRunning && userId != null && activationCode.isNotNullOrEmpty() -> {
                    logDebug(
                        "event = [$event], anonymousActivationUserIdentifier = [$anonymousActivationUserIdentifier], anonymousActivationCode = [$anonymousActivationCode], activationType = [$activationType]",
                            "handleEvent",
                            "KsNavigationActivity"
                    )
                    onActivationRequested(userId, activationCode!!, UserActivationType.ADD_USER)
                }
                specialCommandsParameters != null -> {
                    logDebug(
                            "SpecialCommands - StartAddUserUserIdAndCodeOnlyEvent",
                            "handleEvent",
                            "KsNavigationActivity"
                    )
                    val specialCommandsMap = specialCommandsParameters
                    when {
                        specialCommandsMap!!.containsKey("USER_ID") -> {
                            val userIdFromMap = specialCommandsMap["USER_ID"]
                            val tenantIdFromMap =
                                specialCommandsMap["TENANT_ID"]
                            val activationCodeFromMap =
                                specialCommandsMap["ACTIVATION_CODE"]


                            val navController = this.navigator
                            // The tenant, user ID and code come from the intent extras; keys that
                            // were absent give null values here.
                            navController?.openActivationWithCode(
                                KsUserIdentifier(tenantIdFromMap, userIdFromMap), activationCodeFromMap
                            )

                        }
                        else -> {
                            val specialCommandType = specialCommandsMap["IntentSpecialCommandType"]
                            val navigator = navigator
                            navigator?.openActivationQrCode(
                                UserActivationType.ADD_USER,specialCommandType
                            )
                        }
                    }
                    // Clearing consumes the command so it is not replayed, but the field stays
                    // non-null, so the next add-user event takes this branch again with an empty
                    // map and opens the QR screen.
                    specialCommandsMap.clear()
                }
                else -> {
                    val navigator = navigator
                    navigator?.openActivationWithCode()
                }
            }
            return true
        }

        // The PIN screen for a new user is keyed on userToAdd rather than currentUserIdentifier,
        // so it only opens after onActivationRequested handled ADD_USER.
        if (event is StartAddUserSetPinEvent) {
            logDebug(
                "Event = StartAddUserSetPinEvent, current user = $currentUserIdentifier, user to add = $userToAdd",
                "handleEvent",
                "KsNavigationActivity"
            )
            hideProgress()
            val userId = userToAdd
            val navigator = navigator
            if (userId != null && navigator != null) {
                navigator.openUserSettings(userId)
            } else {
                logError(
                    "userToAdd = [$userToAdd] was null, openAddNewUserPinScreen aborted ",
                    "handleEvent",
                    "KsNavigationActivity"
                )
            }

            return true
        }

        // While the anonymous chat runs, a login start is answered by resuming the recorded flow:
        // ACTIVATION submits the chat's credentials when both exist, REACTIVATION and ADD_USER
        // post their start events, and a null or other activation type posts nothing. Every branch
        // of this block returns false.
        if (event is StartLoginEvent) {
            if (anonymousChatRunning) {
                logDebug("anonymousChatRunning = $anonymousChatRunning, activationType = $activationType","handleEvent","KsNavigationActivity")
                activationType?.let {
                    val requestEvent: EventFrameworkEvent
                    when (it) {
                        UserActivationType.ACTIVATION -> {
                            val userId = anonymousActivationUserIdentifier
                            val activationCode = anonymousActivationCode
                            if (userId != null && activationCode.isNotNullOrEmpty()
                            ) {
                                onActivationRequested(
                                    userId,
                                    activationCode!!,
                                    UserActivationType.ACTIVATION
                                )
                                return false
                            }
                            return false
                        }
                        UserActivationType.REACTIVATION -> requestEvent = StartReactivationEvent()
                        UserActivationType.ADD_USER -> requestEvent = StartAddUserEvent()
                        else -> {
                            return false
                        }
                    }
                    postEvent(requestEvent)
                }
                return false
            }
            // Outside anonymous mode this is a real login start: the activated users are stored
            // and one of them is preselected before the user list is opened.
            hideProgress()

            val casted: StartLoginEvent = event
            val userIdentifierListFromEvent = casted.userIdentifierList
            val userIdentifierList = userIdentifierListFromEvent.map { KsUserIdentifier(it) }

            if (userIdentifierList.isEmpty()) {
                logError(
                    "Received StartLoginEvent with empty or null user list",
                    "handleEvent",
                    "KsNavigationActivity"
                )
                ErrorDialogBuilder(this).show()
            } else {
                ContactDataHandler.getInstance().setActivatedUsers(userIdentifierList)
                var lastLoggedInUserId : KsUserIdentifier? = null
                // When the launching intent names a device ID, each user's device information is
                // fetched synchronously and the last user whose device ID matches is preselected;
                // later matches overwrite earlier ones.
                if(intent.hasExtra("EXTRA_DEVICE_ID")) {
                    val deviceId: String? = intent.getStringExtra("EXTRA_DEVICE_ID")
                    userIdentifierList.forEach { userIdentifier ->
                        logDebug("User identifier to look for $userIdentifier","handleEvent","NavigationActivity")
                        val deviceIdEvent = KsEventHandlerStack.getInstance().sendEvent(GetDeviceInformationEvent(userIdentifier)).get() // get() waits for event execution.
                        if(deviceIdEvent is GetDeviceInformationResultEvent && deviceIdEvent.deviceId == deviceId) lastLoggedInUserId = userIdentifier
                    }
                }
                // With no device match, the first user is made current as a fallback and the
                // repository is asked for the last logged-in contact, which
                // onLastLoggedInContactData may use instead.
                lastLoggedInUserId?.let { onLastLoggedInContactData(lastLoggedInUserId,userIdentifierList) } ?: run{
                    currentUserIdentifier = userIdentifierList[0]
                    logDebug("userIdentifier = [$currentUserIdentifier]", "handleEvent | setActivatedUsersList", "NavigationActivity")
                    ContactDataRepository().getLoggedInContactData(userIdentifierList) { loggedInContact ->
                        // the answer comes on a worker thread; navigation runs on the main thread
                        runOnUiThread { onLastLoggedInContactData(loggedInContact, userIdentifierList) }
                    }
                }
            }

            return true
        }
        // Handles the results of activation, reactivation, add-user and login together. Progress
        // is shown and loginInProgress cleared first; update statuses, success and APP_REGISTERED
        // return early, and every other status, including a null one, ends in an error dialog.
        if (
            event is ActivationResultEvent ||
            event is ReactivationResultEvent ||
            event is AddUserResultEvent ||
            event is LoginResultEvent
        ) {
            val status: StatusType? = (event as AbstractStatusEvent).status
            logDebug(
                "$event -> status = $status",
                "handleEvent",
                "KsNavigationActivity"
            )
            showProgress()
            loginInProgress = false

            status?.let {
                when (it) {
                    // A mandatory update blocks chat initialization through updateRequired and
                    // shows the update dialog, whatever the result type.
                    StatusType.UPDATE_NECESSARY -> {
                        updateRequired = true
                        checkUpdateAfterResultEvent()
                        return true
                    }
                    // For non-login results success returns without further steps, leaving the
                    // progress indicator shown for the events that follow. A successful login
                    // makes the reported user current and saves it as last logged in; OK then
                    // waits for ChatInitialisedEvent, while UPDATE_AVAILABLE first shows the
                    // optional update dialog.
                    StatusType.OK, StatusType.UPDATE_AVAILABLE -> {
                        if (event is LoginResultEvent) {
                            val userIdentifierFromEvent = event.userIdentifier
                            val userIdentifier =
                                KsUserIdentifier(userIdentifierFromEvent)

                            currentUserIdentifier = userIdentifier

                            MasterControllerManager.getManager().setStatus(status)
                            logDebug(
                                "Login status(" + status + "), counter(" + event.retryCounter +
                                        "), delay(" + event.retryDelay + "), event = " + event,
                                "handleEvent",
                                "KsNavigationActivity"
                            )
                            ComposeState.getInstance().setMessage(null)
                            val repository = ContactDataRepository()
                            repository.saveLastLoggedInContactData(userIdentifier)
                            showProgress()
                            setProgressText(StringResources.ks_loading)
                            if (status == StatusType.OK) {
                                updateRequired = false
                                return true
                            }
                            updateRequired = true
                            checkUpdateAfterResultEvent()
                        }
                        return true
                    }
                    // Fingerprint login is switched off before showing the app-registered dialog.
                    StatusType.APP_REGISTERED -> {
                        KsSharedPreferences.getInstance().setFingerprintEnabled(false)
                        showAppRegisteredDialog()
                        return true
                    }
                    else -> {
                        //just do nothing
                    }
                }
            }

            hideProgress()
            // Fingerprint login is switched off after every failed activation, reactivation or
            // add-user, but kept after a failed login.
            if (event !is LoginResultEvent)
                KsSharedPreferences.getInstance().setFingerprintEnabled(false)
            displayErrorAfterResultEvent(event as EventFrameworkEvent)
            return true
        }

        // A successful update closes the app and opens the stored update URL; without stored
        // update information it only logs. A failed update shows the update-failed dialog.
        if (event is UpdateResultEvent) {
            if (event.updateStatus == UpdateStatus.OK) {
                if (updateInformationEvent == null) {
                    logDebug(
                        "could not perform update, update information result is null.",
                        "handleEvent",
                        "KsNavigationActivity"
                    )
                    return true
                }
                closeApp()
                openUrl(updateInformationEvent!!.updateUrl)
            } else {
                logError(
                    "Update has failed, the status result of UpdateResultEvent is = ${event.updateStatus}",
                    "handleEvent",
                    "NavigationActivity"
                )
                ErrorDialogBuilder(this)
                    .apply {
                        setTitleRes(StringResources.ks_errordialog_update_failed_title)
                    }
                    .show()
            }
            return true
        }

        // The deferral button in showUpdateDialog clears updateRequired before asking for chat
        // state, so the answer to that request can end the login here.
        if (event is ChatInitialisedEvent) {
            //When we're updating, we don't want to handle chat initialized now.
            if (!updateRequired) {
                handleChatInitialized()
            }
            return true
        }

        // IdleEvent runs its handling and still falls through to the base handler;
        // ServerConnectionEvent returns false, and every other event reaches the base handler a
        // second time.
        if (event is IdleEvent) {
            handleIdleEvent()
        }
        else if(event is ServerConnectionEvent) return false // we don't want to handle server connection in this activity.
        return super.handleEvent(event)
    }

    /**
     * Goes back one destination in the navigation controller; nothing happens while the navigator
     * is null.
     */
    override fun cancel() {
        navigator?.navController?.popBackStack()
    }

    /**
     * Posts a login with the given PIN for the current user and keeps a copy of that user, which
     * the UNKNOWN_CERTIFICATE error branch later deletes.
     */
    override fun onLoginError(pin: String) {
        logDebug("Called", "providePin", "KsNavigationActivity")
        showProgress()
        logDebug(
            "user id on login = $currentUserIdentifier", "providePin", "KsNavigationActivity"
        )
        loginUserIdentifier = currentUserIdentifier
        postEvent(LoginEvent(currentUserIdentifier, pin))
    }

    /**
     * Records the activation type, then either opens a web view to obtain a code when a URL is
     * configured (the anonymous-activation URL, or for reactivation the first tenant's
     * password-recovery URL), or creates an anonymous user whose chat supplies the credentials
     * through onActivityResult.
     */
    override fun onActivationCancelled(cancelledType: UserActivationType) {
        logDebug("activationType = [$cancelledType]","getActivationCode","KsNavigationActivity")

        var urlType: UrlType? = null
        when (cancelledType) {
            UserActivationType.ACTIVATION -> {
                if (KsAppConfigManager.getInstance().anonymousActivationWebviewUrl.isNotNullOrEmpty()
                ) {
                    urlType = UrlType.GET_ACTIVATION_CODE
                }
                activationType = UserActivationType.ACTIVATION
            }
            UserActivationType.REACTIVATION -> {
                activationType = UserActivationType.REACTIVATION
                val ksAppConfigManager = KsAppConfigManager.getInstance()
                val tenantList = ksAppConfigManager.tenants
                val firstTenant = tenantList.firstOrNull()
                if (firstTenant?.passwordRecoveryWebviewUrl.isNotNullOrEmpty()) {
                    urlType = UrlType.GET_PASSWORD_RECOVERY_ACTIVATION_CODE
                } else {
                    // With no recovery URL but password recovery enabled, a CancelEvent is sent
                    // before the anonymous flow starts below.
                    if (ksAppConfigManager.isPasswordRecoveryEnabled) {
                        logDebug(
                                "ignore next incoming StartLoginEvent and not destroy this activity",
                                "getActivationCode",
                                "NavigationActivity"
                        )
                        KsEventHandlerStack.getInstance().sendEvent(CancelEvent())
                    }
                }
            }
            UserActivationType.ADD_USER ->                 {
                if (KsAppConfigManager.getInstance().anonymousActivationWebviewUrl.isNotNullOrEmpty()
                ) {
                    urlType = UrlType.GET_ACTIVATION_CODE
                }
                activationType = UserActivationType.ADD_USER
            }
            else -> {
            }
        }

        if (urlType != null) {
            navigator?.openWebView(urlType)
        } else {
            try {
                anonymousUserHelper = CreateAnonymousUserHelper(this,object: AnonymousUserStateListener {
                    override fun onStateChanged(result: AnonymousUserState) {
                        when(result) {
                            is AnonymousUserState.AnonymousUserAdded -> {
                                logDebug("userId = $result","getActivationCode | onAnonymousUserAdded","KsNavigationActivity")
                                if (cancelledType == UserActivationType.ACTIVATION) {
                                    currentUserIdentifier = result.userIdentifier
                                }
                            }
                            is AnonymousUserState.Failure -> {
                                logError(result.developerMessage,"CreateAnonymousUserHelper | onError","KsNavigationActivity")
                                result.helper.reset()

                                hideProgress()
                                val errorDialogBuilder = ErrorDialogBuilder(this@NavigationActivity)
                                errorDialogBuilder.setTitleRes(result.errorTitle)
                                errorDialogBuilder.setErrorCode(result.errorCode)
                                errorDialogBuilder.setMessageRes(result.errorMessage)
                                errorDialogBuilder.show()

                                if (result.errorType == ErrorType.COULD_NOT_CREATE_ANONYMOUS_USER) {
                                    BaseActivity.setRestartRequired(true)
                                    BaseActivity.setResetRequired(true)
                                }
                            }
                            is AnonymousUserState.Idle -> {
                                showProgress()
                                anonymousChatRunning = true
                                loginInProgress = true
                            }
                            is AnonymousUserState.InitializationDone -> {
                                result.logTrace("Anonymous activation chat initialized for [$result]","getActivationCode | onInitializationDone","KsNavigationActivity")
                                when(cancelledType) {
                                    UserActivationType.ACTIVATION -> {
                                        KsAnonymousChatActivity.startChat(
                                            this@NavigationActivity,
                                            result.conversationId,
                                            result.processName!!,
                                            198,
                                            result.serviceProviderUUID!!,
                                            result.serviceVersionUUID!!
                                        )
                                    }
                                    UserActivationType.ADD_USER -> {
                                        ContactDataHandler.getInstance().currentContact = result.baseContactWrapper
                                        KsAnonymousChatActivity.startChat(
                                            this@NavigationActivity,
                                            result.conversationId,
                                            result.processName!!,
                                            198,
                                            result.serviceProviderUUID!!,
                                            result.serviceVersionUUID!!
                                        )
                                    }
                                    UserActivationType.REACTIVATION -> {
                                        val deviceIdEvent = KsEventHandlerStack.getInstance().sendEvent(GetDeviceInformationEvent(currentUserIdentifier)).get() // get() waits for event execution.
                                        if(deviceIdEvent is GetDeviceInformationResultEvent) {
                                            val deviceId = deviceIdEvent.deviceId
                                            result.logDebug("Called here!","onInitializationDone","KsNavigationActivity")
                                            if(deviceId != "0") {
                                                KsAnonymousChatActivity.startChatWithDevice(
                                                    this@NavigationActivity,
                                                    result.conversationId,
                                                    result.processName!!,
                                                    currentUserIdentifier!!.userId,
                                                    deviceId,
                                                    198,
                                                    result.serviceProviderUUID!!,
                                                    result.serviceVersionUUID!!
                                                )
                                            } else result.logError("Device id is 0, reactivation wont work ","onInitializationDone","KsNavigationActivity")
                                        } else {
                                            result.logError("Getting device information failed","onInitializationDone","KsNavigationActivity")
                                            ErrorDialogBuilder(this@NavigationActivity).apply {
                                                setMessageRes(StringResources.ks_create_anonymous_user_failed)
                                            }.show()
                                        }
                                    }
                                    else -> {
                                    }
                                }
                            }
                            is AnonymousUserState.StatusUpdate -> {
                                logDebug("Called with textId = [$result]","getActivationCode | onStatusUpdate","KsNavigationActivity")
                                setProgressText(result.textId)
                            }
                        }

                    }
                })
                // Reactivation also posts StartAddUserEvent right after starting initialization;
                // any exception from creating or starting the helper is only logged.
                anonymousUserHelper?.startAnonymousUserInitialization(cancelledType)
                if (cancelledType == UserActivationType.REACTIVATION) {
                    postEvent(StartAddUserEvent())
                }
            } catch (e: Exception) {
                logError("try-catch error: ${e.message}","getActivationCode - createAnonymousUserAndInitializeChat","KsNavigationActivity")
            }
        }
    }

    /**
     * Posts the event that submits a user ID and activation code. ACTIVATION makes the user
     * current and ADD_USER stores it in userToAdd, so the later set-PIN events open the right
     * screen; REACTIVATION changes neither, and other types return without posting.
     */
    override fun onActivationRequested(
        userIdentifier: KsUserIdentifier,
        activationCode: String,
        activationType: UserActivationType
    ) {
        logDebug("userIdentifier = [$userIdentifier], activationCode = [$activationCode], activationType = [$activationType]","provideActivationCodeAndUserId","KsNavigationActivity")
        val event: EventFrameworkEvent =
            when (activationType) {
                UserActivationType.ACTIVATION -> {
                    currentUserIdentifier = userIdentifier
                    ProvideActivationCodeAndUserIdEvent(activationCode, userIdentifier)
                }
                UserActivationType.ADD_USER -> {
                    userToAdd = userIdentifier
                    ProvideActivationCodeAndUserIdForAddUserEvent(activationCode, userIdentifier)
                }
                UserActivationType.REACTIVATION -> ProvideActivationCodeAndUserIdForReactivationEvent(
                    activationCode,
                    userIdentifier
                )
                else -> return
            }

        postEvent(event)

    }

    override fun onLicencesClicked() {
        navigator?.openWebView(UrlType.LICENSE)
    }

    /**
     * The fingerprint prompt starts only while biometrics are enabled for this instance and on API
     * 23 or later; the identifier is normalized to the default ecoId in single-tenant mode.
     */
    override fun onUserIdentifierSelected(userIdentifier: KsUserIdentifier) {
        logDebug("Called Current Version = ${Build.VERSION.SDK_INT} For biometricUserIdentifier = ${if(KsAppConfigManager.getInstance().isMultipleTenantsEnabled) userIdentifier else KsUserIdentifier(KsAppConfigManager.getInstance().defaultEcoId,userIdentifier.userId)}","useFingerprint","KsNavigationActivity")
        if (biometricEnabled) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                biometricOperations.withUserIdentifier(if(KsAppConfigManager.getInstance().isMultipleTenantsEnabled) userIdentifier else KsUserIdentifier(KsAppConfigManager.getInstance().defaultEcoId,userIdentifier.userId))
                biometricOperations.useFingerPrint(if(KsAppConfigManager.getInstance().isMultipleTenantsEnabled) userIdentifier else KsUserIdentifier(KsAppConfigManager.getInstance().defaultEcoId,userIdentifier.userId))
            }
        }
    }

    /**
     * Prefills the screen matching the activation type with the given user and code; a null or
     * other type does nothing.
     */
    override fun onUserActivated(
        userIdentifier: KsUserIdentifier,
        activationCode: String,
        activationType: UserActivationType?
    ) {
        logDebug("userIdentifier = [$userIdentifier], activationCode = [$activationCode], activationType = [$activationType]","fetchedActivationCredentials","KsNavigationActivity")
        when (activationType) {
            UserActivationType.ACTIVATION -> {
                navigator?.openAccountActivation(userIdentifier, activationCode)
            }
            UserActivationType.ADD_USER -> {
                navigator?.openActivationWithCode(userIdentifier, activationCode)
            }
            UserActivationType.REACTIVATION -> {
                navigator?.openPasswordReset(userIdentifier, activationCode)
            }
            else -> {
            }
        }
    }

    /**
     * Handles returns from request codes 235 and 198; 198 is the code passed when the anonymous
     * chat is started. Other request codes only reach the base class and the log.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        logDebug(if(data != null)IntentUtils.toDebugString(data) else null, "onActivityResult", "KsNavigationActivity")

        if (requestCode == 235 || requestCode == 198) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Both extras must exist; the user ID is stored with an empty tenant, and the
                    // early return keeps progress shown until a following start event submits
                    // these credentials.
                    if (data.hasExtra("ACTIVATION_CODE") && data.hasExtra("USER_ID")) {
                        anonymousActivationUserIdentifier =
                            KsUserIdentifier("", data.getStringExtra("USER_ID"))
                        anonymousActivationCode =
                            data.getStringExtra("ACTIVATION_CODE")
                        return
                    }
                    logDebug(
                        "Returned from chat with ok, but activation code or user id is missing",
                        "onActivityResult",
                        "KsNavigationActivity"
                    )
                }
                hideProgress()
            } else {
                logDebug(
                    "Returned from chat with not ok status($resultCode), anonymousUserHelper = null ? [${anonymousUserHelper == null}]",
                    "onActivityResult",
                    "KsNavigationActivity"
                )
                // A cancelled or failed chat leaves anonymous mode and resets the helper, so the
                // start events fall back to the input screens.
                showProgress()
                setProgressText(StringResources.ks_chat_pleasewait)
                anonymousChatRunning = false

                anonymousUserHelper?.reset()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView, so the inflated layout uses
        // it.
        setTheme(StyleRes.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.ks_actvitiy_navigation_main)
        logDebug(IntentUtils.toDebugString(intent), "onCreate", "KsNavigationActivity")

        setSupportActionBar(findViewById<Toolbar>(ResourceIds.toolbar))

        setActionBarVisibility(false)

        // The navigator must exist before initializeActivity, which reads its current destination.
        navigator = Navigator(this)
        val intentFromLauncher: Intent? = intent
        if(intentFromLauncher != null) {
            if(intentFromLauncher.hasExtra("StartChatAfterLogin")) {
                startChatAfterLogin = intentFromLauncher.getBooleanExtra("StartChatAfterLogin",false)
            }
            if(intentFromLauncher.hasExtra("ShowProgressText")) {
                // Only a positive resource ID is used; zero, the default for a missing value, and
                // negative IDs are logged as invalid.
                val textResources = intentFromLauncher.getIntExtra("ShowProgressText",0)
                if(textResources > 0) {
                    try {
                        showProgress()
                        setProgressText(textResources)
                    } catch(e: Exception) {
                        intentFromLauncher.logError("Could not set progress progress text. Reason = ${e.message}","onCreate","KsNavigationActivity")
                    }
                } else intentFromLauncher.logError("Received invalid resource for progress text.","onCreate","KsNavigationActivity")
            }

            if (intentFromLauncher.hasExtra("IntentSpecialCommandType")) {
                intentFromLauncher.logDebug("SpecialCommands","onCreate","KsNavigationActivity")
                readSpecialCommands(intentFromLauncher)
            }
        }
        initializeActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Storing -1 makes initializeActivity in a later instance request the current state from
        // the event stack.
        navigator?.updateCurrentDestination(-1)
    }

    /**
     * A null event marks a synthetic back press sent by onOptionsItemSelected. On the
     * switch-account screen that just goes back; otherwise a back press does nothing while back
     * navigation is disabled, closes the secure keyboard if shown, cancels the login from the
     * profile screen, cancels the flow and resets anonymous state from activation screens, and
     * goes back elsewhere. Every back press returns false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val userChooserDestination = navigator?.getCurrentDestinationId() == NavigationDestination.switchAccount()
        if (keyCode == KeyEvent.KEYCODE_BACK && event == null && userChooserDestination) {
            logDebug("Called, event is null","onKeyDown","KsNavigationActivity")
            navigator?.popBackStack()
            return false
        }
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(isBackNavigationEnabled()) {
                if(hideSecureKeyboardIfShown()) return false
                when(navigator?.getCurrentDestinationId()) {
                    NavigationDestination.userProfile() -> {
                        cleanUp(Activity.RESULT_CANCELED)
                        return false
                    }
                    // These destinations belong to the activation and PIN flows, so leaving them
                    // cancels the flow through the event stack instead of just going back.
                    NavigationDestination.accountActivation(), NavigationDestination.passwordReset(), NavigationDestination.userDetails(), NavigationDestination.activationWithCode(), NavigationDestination.passwordSetup() -> {
                        if(anonymousChatRunning) {
                            anonymousActivationUserIdentifier = null
                            anonymousActivationCode = null
                            anonymousChatRunning = false
                            anonymousUserHelper?.reset()
                        }
                        postEvent(CancelEvent())
                        return false
                    }
                    else -> {
                        navigator?.popBackStack()
                        return false
                    }
                }
            }
            return false
        } else if(event == null) {
            logError("Received key down with null event. May not happen! Current destination is (${navigator?.navController?.currentDestination?.displayName}), key code($keyCode).","onKeyDown","KsNavigationActivity")
            return false
        } else {
            return super.onKeyDown(keyCode, event)
        }

    }

    /**
     * On the web view, the up button goes back directly and the close item acts as a synthetic
     * back press; on other screens the up button acts as a synthetic back press. The up button on
     * the web view still falls through to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (navigator?.getCurrentDestinationId() == NavigationDestination.webView()) {
            if (item.itemId == android.R.id.home) {
                navigator?.popBackStack()
            } else if (item.itemId == ResourceIds.trusted_web_view_close) {
                this@NavigationActivity.onKeyDown(KeyEvent.KEYCODE_BACK, null)
                return true
            }
        } else if (item.itemId == android.R.id.home) {
            this@NavigationActivity.onKeyDown(KeyEvent.KEYCODE_BACK, null)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Recreates the navigator if it is missing when the activity resumes.
        if (navigator == null) {
            logDebug("KsNavigator was not initialized, so re-initializing it...","onResume","KsNavigationActivity")
            navigator = Navigator(this)
        }
    }

    override fun onAppVersionClicked() {
        navigator?.openWebView(UrlType.CONTACT_US)
    }

    override fun onContactInfoClicked() {
        navigator?.openWebView(UrlType.HELP)
    }
}
