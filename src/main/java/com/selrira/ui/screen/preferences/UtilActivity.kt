/*
 * Hosts several preference-related screens in one fragment container and picks the first screen
 * from a view-name string that start puts in the intent. findOrCreateFragment maps each name to a
 * fragment, reusing one already in fragmentList when possible. showFragment then makes that
 * fragment current and pushes it onto the CustomFragmentManager stack keyed by containerId.
 * Callbacks from the settings, info, chat settings and PIN login screens show another of these
 * fragments, start another activity or post an event. handleEvent and the pinFlowActive flag link
 * the PIN steps: the flag decides whether a StartSetNewPinEvent returns to the PIN login screen or
 * launches KsChangePinActivity. Back, home and destroy handling pop or clear the stack.
 */
package com.selrira.ui.screen.preferences

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.selrira.ui.MessageDialogOptions
import com.selrira.ui.R
import com.selrira.ui.activity.KsChangePinActivity
import com.selrira.ui.chatsettings.ChatSettingsFragment
import com.selrira.ui.chatsettings.DismissListener
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.errorhandler.ErrorDialogBuilder
import com.selrira.ui.fragment.KsFragment
import com.selrira.ui.fragment.PinLoginFragment
import com.selrira.ui.format.CustomFragmentManager
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.screen.contacts.info.single.KsContactInfoActivity
import com.selrira.ui.screen.document.KsHandwritingActivity
import com.selrira.ui.screen.info.InfoCallback
import com.selrira.ui.screen.info.InfoFragment
import com.selrira.ui.screen.webview.TrustedWebViewFragment
import com.selrira.ui.screen.webview.UrlType
import com.selrira.ui.utils.biometric.BiometricOperations
import com.selrira.ui.utils.extensions.enableHardening
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logTrace
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.utils.extensions.IntentUtils
import com.selrira.ui.views.KsEditText
import com.selrira.wrapper.events.CancelEvent
import com.selrira.wrapper.events.ChangePinResultEvent
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.ProvideSetNewPinEvent
import com.selrira.wrapper.events.StartChangePinEvent
import com.selrira.wrapper.events.StartSetNewPinEvent
import com.selrira.wrapper.events.StatusType
import com.selrira.wrapper.events.TriggerBannerEvent

class UtilActivity : BaseActivity(), PreferencesActions, DismissListener,
    InfoCallback, PinLoginFragment.PinLoginFragmentListener {
    /**
     * Set to true by submitPin and onUserRemoveRequested. Cleared by the StartSetNewPinEvent
     * branch, by a successful ChangePinResultEvent on the PIN login screen, and by a back press on
     * that screen.
     */
    private var pinFlowActive = false
    /**
     * Serves as both the layout container and the key of the CustomFragmentManager stack. Every
     * push, pop, size check and removeStack here passes it, so all of them act on the same stack.
     */
    private val containerId = R.id.ks_activity_utile_ui_container
    /**
     * Built once with this activity. It gets a PIN and a user identifier only in handleEvent,
     * right before handleBiometricOperations runs.
     */
    private val biometricOperations = BiometricOperations(this)

    /**
     * Positive action of the wrong-PIN dialog in handleEvent. It re-enables the activate button
     * only if the PIN login fragment is still current, and otherwise does nothing.
     */
    private val pinLoginClickListener = View.OnClickListener {
        if (currentFragment is PinLoginFragment) {
            (currentFragment as PinLoginFragment).enableActivateButton()
        }
    }

    /**
     * Ensures that the given viewName provided in [UtilActivity.start] is backed by a fragment instance.
     * The fragment might be a 'new' or an existing one from the [fragmentList].
     */
    private fun findOrCreateFragment(viewName: String?): Fragment? {
        // Stays null only when viewName matches none of the names in the companion object, and
        // that case reaches the error dialog below.
        var fragment: KsFragment? = null
        logDebug("getFragment($viewName)", "getFragment", "UtilActivity")

        // A null name, for example an extra that holds no string, gets a try-again dialog whose
        // button finishes the activity. The null return makes showFragment only log.
        if (viewName == null) {
            logError("Could not get view. View name is null.", "getFragment", "UtilActivity")
            val errorDialogBuilder = ErrorDialogBuilder(this)
            errorDialogBuilder.setPositiveButtonRes(
                R.string.ks_errordialog_button_try_again,
                DialogInterface.OnClickListener { _, _ -> finish() }
            )
            errorDialogBuilder.show()
            return null
        }

        // Each web view branch scans fragmentList for a TrustedWebViewFragment with the requested
        // urlType, so LICENSE reuses a license fragment but never a help one. The other branches
        // reuse the first fragment of exactly that class, since subclasses fail the javaClass
        // equality. An early return skips the registration below, so a reused fragment is not
        // added to fragmentList twice.
        when (viewName) {
            LEGAL_ENTITY -> {
                // Check if a TrustedWebViewFragment exists with the same URL type. If yes, return this. If not, create new fragment
                var existingFragment: TrustedWebViewFragment
                for (f in fragmentList) {
                    if (f.javaClass == TrustedWebViewFragment::class.java) {
                        existingFragment = f as TrustedWebViewFragment
                        if (existingFragment.urlType === UrlType.LEGAL_ENTITY) {
                            return f
                        }
                    }
                }
                fragment = TrustedWebViewFragment.newInstance(UrlType.LEGAL_ENTITY)
            }
            LICENSE -> {
                // Check if a TrustedWebViewFragment exists with the same URL type. If yes, return this. If not, create new fragment
                var existingFragment: TrustedWebViewFragment
                for (f in fragmentList) {
                    if (f.javaClass == TrustedWebViewFragment::class.java) {
                        existingFragment = f as TrustedWebViewFragment
                        if (existingFragment.urlType === UrlType.LICENSE) {
                            return f
                        }
                    }
                }
                fragment = TrustedWebViewFragment.newInstance(UrlType.LICENSE)
            }
            CONTACT_US -> {
                // Check if a TrustedWebViewFragment exists with the same URL type. If yes, return this. If not, create new fragment
                var existingFragment: TrustedWebViewFragment
                for (f in fragmentList) {
                    if (f.javaClass == TrustedWebViewFragment::class.java) {
                        existingFragment = f as TrustedWebViewFragment
                        if (existingFragment.urlType === UrlType.CONTACT_US) {
                            return f
                        }
                    }
                }
                fragment = TrustedWebViewFragment.newInstance(UrlType.CONTACT_US)
            }
            HELP -> {
                // Check if a TrustedWebViewFragment exists with the same URL type. If yes, return this. If not, create new fragment
                var existingFragment: TrustedWebViewFragment
                for (f in fragmentList) {
                    if (f.javaClass == TrustedWebViewFragment::class.java) {
                        existingFragment = f as TrustedWebViewFragment
                        if (existingFragment.urlType === UrlType.HELP) {
                            return f
                        }
                    }
                }
                fragment = TrustedWebViewFragment.newInstance(UrlType.HELP)
            }
            INFO -> {
                for (f in fragmentList) {
                    if (f.javaClass == InfoFragment::class.java) {
                        return f
                    }
                }
                fragment = InfoFragment.createInstance()
            }
            PIN_LOGIN -> {
                for (f in fragmentList) {
                    if (f.javaClass == PinLoginFragment::class.java) {
                        return f
                    }
                }
                fragment = PinLoginFragment.newInstance()
            }
            SETTINGS -> {
                for (f in fragmentList) {
                    if (f.javaClass == SettingsFragment::class.java) {
                        return f
                    }
                }
                fragment = SettingsFragment()
            }
            CHAT_SETTINGS -> {
                for (f in fragmentList) {
                    if (f.javaClass == ChatSettingsFragment::class.java) {
                        return f
                    }
                }
                fragment = ChatSettingsFragment()
            }
        }

        // A new fragment is added to fragmentList and given this activity before it is returned,
        // so a later request for the same name finds it in the scan above.
        if (fragment != null) {
            fragmentList.add(fragment)
            fragment.setActivity(this)
        } else {
            logDebug("viewName = [$viewName]", "getFragment", "UtilActivity")
            val errorDialogBuilder = ErrorDialogBuilder(this)
            errorDialogBuilder.setPositiveButtonRes(
                R.string.ks_errordialog_button_try_again,
                DialogInterface.OnClickListener { _, _ -> finish() }
            )
            errorDialogBuilder.show()
        }
        return fragment
    }

    /**
     * Called only from onBackPressed while the PIN login fragment is current.
     */
    private fun sendCancelEvent() {
        val tag = "sendCancelEvent"
        logDebug("Called", tag, "UtilActivity")

        postEvent(CancelEvent())
    }

    /**
     * Called by onChangePinClicked and by onUserRemoveRequested. How handleEvent treats the
     * following StartSetNewPinEvent depends on whether the caller set pinFlowActive first.
     */
    private fun sendChangePinEvent() {
        val tag = "sendChangePinEvent"
        logDebug("Called", tag, "UtilActivity")

        postEvent(StartChangePinEvent())
    }

    private fun setPinFlowActive(active: Boolean) {
        pinFlowActive = active
    }

    /**
     * Opens the web view for the legal entity URL type, not the HELP one. An existing fragment of
     * that type is reused.
     */
    override fun onHelpClicked() {
        val tag = "legalEntity"
        logDebug("Called", tag, "UtilActivity")

        showFragment(findOrCreateFragment(LEGAL_ENTITY))
    }

    /**
     * Starts the [KsHandwritingActivity] to change the signature.
     */
    override fun dismiss() {
        val tag = "changeSignature"
        logDebug("Called, KsHandwritingActivity will be started!", tag, "UtilActivity")
        KsHandwritingActivity.start(this)
    }

    /**
     * Only finishes the activity; nothing else happens here.
     */
    override fun onDeleteUserClicked() {
        val tag = "closeSettings"
        logDebug("Called", tag, "UtilActivity")

        finish()
    }

    /**
     * Always true, for every fragment shown.
     */
    override fun shouldShowBackButton(): Boolean {
        return true
    }

    /**
     * Only logs; no state changes.
     */
    override fun onUserLoggedIn(isUserLoggedIn: Boolean) {
        logDebug("isUserLoggedIn = [$isUserLoggedIn]", "onUserLoggedIn", "UtilActivity")
    }

    override fun onChangePinClicked() {
        val tag = "changePin"
        logDebug("Called", tag, "UtilActivity")

        sendChangePinEvent()
    }

    override fun onChatSettingsClicked() {
        val tag = "chatSettings"
        logDebug("Called", tag, "UtilActivity")

        showFragment(findOrCreateFragment(CHAT_SETTINGS))
    }

    /**
     * Return rules: StartSetNewPinEvent with the flag set returns true directly.
     * StartSetNewPinEvent without the flag, and any ChangePinResultEvent, fall through to
     * super.handleEvent after their work. TriggerBannerEvent returns false. Any other event
     * returns true and never reaches the super call.
     */
    override fun handleEvent(event: EventFrameworkEvent): Boolean {
        logDebug("event = [$event]", "handleEvent", "UtilActivity")

        when (event) {

            /*
             * StartSetNewPinEvent-> A change of PIN is required, display the respective internal activity to
             * allow the user to set a new PIN.
             */
            is StartSetNewPinEvent -> if (pinFlowActive) {
                // The flag is cleared before the screen is shown. After onUserRemoveRequested set
                // it, the next StartSetNewPinEvent lands here and shows the existing
                // PinLoginFragment again. A later one, with the flag now false, launches
                // KsChangePinActivity instead.
                setPinFlowActive(false)
                // PIN flow was successful show PinLoginFragment again to enable/disable fingerPrint operations.
                showFragment(findOrCreateFragment(PIN_LOGIN))
                return true
            } else {
                KsChangePinActivity.launch(this)
            }
            is ChangePinResultEvent -> {
                // Runs for every status, before either the success branch or the error branch.
                dismissDialogs()

                // PIN was successfully changed, enable fingerprint with the entered PIN
                if (event.status == StatusType.OK) {
                    if (currentFragment is PinLoginFragment) {
                        logDebug("Pin accepted, trying to enable fingerprint..", "handleEvent", "UtilActivity")

                        // The PIN is read back from the login field of the current layout. If that
                        // view or its text is missing, the biometric step is skipped but the flag
                        // is still cleared.
                        val pinValue = findViewById<KsEditText?>(R.id.ksedittext_login_pin_field)?.text?.toString()
                        if (pinValue != null) {
                            with(biometricOperations) {
                                withPin(pinValue)
                                // The identifier is passed as is, so it is null when no user is
                                // logged in.
                                withUserIdentifier(ContactDataHandler.getInstance().getLoggedInUser()?.getUserIdentifier())
                                handleBiometricOperations()
                            }
                        }
                        setPinFlowActive(false)
                    } else {
                        // A success status while another fragment is current is only logged, and
                        // pinFlowActive keeps its value.
                        logError(
                            "ChangePinResultEvent event handled not on corresponding fragment (currentFragment = " + currentFragment + ").",
                            "handleEvent",
                            "UtilActivity"
                        )
                    }
                } else {
                    logError(
                        "Got unexpected status (" + event.status + ") on " + event + ", while enabling fingerprint",
                        "handleEvent",
                        "UtilActivity"
                    )

                    val positiveListener: View.OnClickListener = pinLoginClickListener
                    // Only these three statuses produce a message. For example, retryCounter 2
                    // selects the plural form for 2 and formats it with 2. Every other status
                    // leaves the message null, and it goes to MessageDialogOptions that way.
                    val errorMessage: String? = when (event.status) {
                        StatusType.INVALID_PARAMETER,
                        StatusType.INVALID_PIN,
                        StatusType.INVALID_NEW_PIN_FORMAT -> {
                            String.format(
                                resources.getQuantityString(
                                    R.plurals.ks_wrong_pin_error_message,
                                    event.retryCounter
                                ),
                                event.retryCounter
                            )
                        }
                        else -> null
                    }
                    // The dialog's positive button uses pinLoginClickListener, so confirming it
                    // re-enables the activate button on the PIN login screen.
                    val errorDialog = MessageDialogOptions(this, errorMessage, positiveListener)
                    errorDialog.setTitleRes(R.string.ks_act_fingerprint_invalid_pin)
                    showDialog(errorDialog)
                }
            }

            /*
             * TriggerBannerEvent -> not handled here.
             */
            is TriggerBannerEvent -> return false
            else -> return true
        }
        // Reached only by StartSetNewPinEvent with the flag false and by ChangePinResultEvent.
        return super.handleEvent(event)
    }

    override fun cancel() {
        val tag = "cancel"
        logDebug("Called", tag, "UtilActivity")

        // Ends the activity; no event is posted on this path, unlike a back press on the PIN login
        // screen.
        finish()
    }

    /**
     * Submits the user provided pin to the SDK
     */
    override fun providePin(pin: String?) {
        // The same pin goes in as both arguments of ProvideSetNewPinEvent, after resetPinFlow
        // runs. submitPin rejects a null pin before calling this, but a direct call passes null
        // through.
        val tag = "providePin"
        logDebug("Called", tag, "UtilActivity")
        // reset PIN flow
        resetPinFlow()
        postEvent(ProvideSetNewPinEvent(pin, pin))
    }

    fun cleanUp(resultCode: Int) {
        // resultCode is only logged. The stack, the list and the activity are torn down in that
        // order, and onDestroy later removes the stack for containerId again.
        logTrace("resultCode = [$resultCode]", "cleanUp", "UtilActivity")
        CustomFragmentManager.removeStack(containerId)
        fragmentList.clear()
        finish()
    }

    fun onFingerPrintDialogCancelled() {
        // onUserRemoveRequested runs on the calling thread and sets the flag and posts
        // StartChangePinEvent. Only the button update goes through runOnUiThread, which also reads
        // currentFragment again when it runs.
        if (currentFragment is PinLoginFragment) {
            onUserRemoveRequested(ContactDataHandler.getInstance().getLoggedInUser()?.getUserIdentifier())
            runOnUiThread { (currentFragment as PinLoginFragment).enableActivateButton() }
        } else {
            logWarning(
                "Could not enable button after finger print dialog cancel.",
                "onFingerPrintDialogCancelled",
                "UtilActivity"
            )
        }
    }

    override fun onLicencesClicked() {
        val tag = "licenses"
        logDebug("Called", tag, "UtilActivity")

        // Shows the license web view, reusing an existing license fragment if there is one.
        showFragment(findOrCreateFragment(LICENSE))
    }

    fun showFragment(fragment: Fragment?) {
        if (fragment != null) {
            // A null fragment arrives here only after findOrCreateFragment has already shown its
            // error dialog, so this branch just logs.
            logDebug("Fragment is [" + fragment.javaClass.simpleName + "]", "showFragment", "UtilActivity")
            // The current fragment is set before the push, so currentFragment already returns
            // the new fragment while the transaction runs.
            setCurrentFragment(fragment)

            // The transaction is begun here and handed to CustomFragmentManager with containerId,
            // so the push lands on this activity's stack.
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            val cfm = CustomFragmentManager.getInstance()
            cfm.pushFragment(fragment, fragmentTransaction, containerId)
        } else {
            logError("Fragment was null", "showFragment", "UtilActivity")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super runs first. Only request code 8721 triggers further work; any other code is only
        // logged.
        super.onActivityResult(requestCode, resultCode, data)
        logDebug(
            "requestCode = [$requestCode], resultCode = [$resultCode], data = [${IntentUtils.toDebugString(data)}]",
            "onActivityResult",
            "UtilActivity"
        )
        if (requestCode == 8721) {
            // whatever the result of this request, show the chat settings again
            showFragment(findOrCreateFragment(CHAT_SETTINGS))
        }
    }

    override fun onBackPressed() {
        val tag = "onBackPressed"
        logDebug("Called", tag, "Util2Activity")

        // For example, with a stack size of 1 the activity finishes. With a size of 2 and a web
        // view that has history, it steps back in that history and the stack is unchanged. With a
        // size of 2 on the PIN login screen, it clears the flag, posts CancelEvent and then pops.
        if (CustomFragmentManager.getStackSize(containerId) <= 1) {
            // if the stack holds at most one fragment, finish the activity
            finish()
        } else {
            if (currentFragment is TrustedWebViewFragment) {
                val twvf = currentFragment as TrustedWebViewFragment?
                val webView = twvf?.webView
                if (webView?.canGoBack() == true) {
                    webView.goBack()
                    // Returning here skips the pop below, so the fragment stays on the stack while
                    // its web history lasts.
                    return
                }
            } else if (currentFragment is PinLoginFragment) {
                setPinFlowActive(false)
                sendCancelEvent()
            }

            // pop the currently shown fragment from the stack
            val fts = supportFragmentManager.beginTransaction()
            // The pop covers every fragment type that reaches this point, including the PIN login
            // screen after its cancel event.
            CustomFragmentManager.getInstance().popFragmentNoData(fts, containerId)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The keyboard is closed before the secure keyboard is rebuilt for the new configuration.
        // Other fragments get no extra handling.
        if (currentFragment is PinLoginFragment) {
            (currentFragment as PinLoginFragment).closeKeyboardIfOpen()
            (currentFragment as PinLoginFragment).recreateSecureKeyboard()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the toolbar lookup below, or findViewById finds no
        // toolbar.
        setContentView(R.layout.ks_activity_utile)

        val toolbar = findViewById<Toolbar?>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Runs after the content view and the action bar are set, and before the first fragment is
        // shown.
        enableHardening()

        // check if intent is provided, if yes determine fragment name and show it
        val intent = intent
        if (intent != null) {
            // determine intent format, that contains a fragment name as string
            if (intent.hasExtra(EXTRA_VIEW_NAME)) {
                // An extra that is present but null reaches findOrCreateFragment, which shows its
                // own try-again dialog. A missing extra or a null intent gets the OK dialog here
                // instead.
                val viewName = intent.getStringExtra(EXTRA_VIEW_NAME)
                logDebug("on create($viewName)", "onCreate", "UtilActivity")

                showFragment(findOrCreateFragment(viewName))
            } else {
                logError("Could not initialize view. View name is missing.", "onCreate", "UtilActivity")
                val errorDialogBuilder = ErrorDialogBuilder(this)
                errorDialogBuilder.setPositiveButtonRes(
                    R.string.ks_ok,
                    DialogInterface.OnClickListener { _, _ -> finish() }
                )
                errorDialogBuilder.show()
            }
        } else {
            logError("Could not initialize view. Intent is null", "onCreate", "Util2Activity")
            val errorDialogBuilder = ErrorDialogBuilder(this)
            errorDialogBuilder.setPositiveButtonRes(
                R.string.ks_ok,
                DialogInterface.OnClickListener { _, _ -> finish() }
            )
            errorDialogBuilder.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the stack under containerId and drops the current fragment and every cached
        // fragment, so none is kept referenced by this activity after destruction.
        CustomFragmentManager.removeStack(containerId)
        setCurrentFragment(null)
        fragmentList.clear()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // On the PIN login screen, a back key that closes an open keyboard returns false and skips
        // super.onKeyDown for that press. With the keyboard already closed, the key goes to super
        // as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment is PinLoginFragment) {
            if ((currentFragment as PinLoginFragment).closeKeyboardIfOpen()) {
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // On a web view, home steps back in web history only if back navigation is enabled and
        // history exists; otherwise it falls to super. The close item always pops the fragment.
        if (currentFragment is TrustedWebViewFragment) {
            val twvf = currentFragment as TrustedWebViewFragment?
            val webView = twvf?.webView
            when (item.itemId) {
                android.R.id.home -> {
                    if (isBackNavigationEnabled() && webView?.canGoBack() == true) {
                        webView.goBack()
                        return true
                    }
                }
                R.id.trusted_web_view_close -> {
                    val fts = supportFragmentManager.beginTransaction()
                    val cfm = CustomFragmentManager.getInstance()
                    cfm.popFragmentNoData(fts, containerId)
                    return true
                }
                else -> {
                }
            }
        } else {
            // On any other fragment, home acts like a back press when back navigation is enabled
            // and returns false otherwise. Other items go to super.
            if (item.itemId == android.R.id.home) {
                if (isBackNavigationEnabled()) {
                    onBackPressed()
                    return true
                } else {
                    return false
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    @Throws(NoSuchFieldException::class)
    override fun submitPin(pin: String?) {
        val tag = "activateFingerPrint"
        logDebug("Called", tag, "UtilActivity")

        // A non-null pin sets the flag before providePin posts the event. A null pin is logged and
        // then NoSuchFieldException is thrown to the caller.
        if (pin != null) {
            setPinFlowActive(true)
            providePin(pin)
        } else {
            logError("Pin was null", tag, "UtilActivity")
            throw NoSuchFieldException("given message pin is null")
        }
    }

    override fun onBackClicked() {
        // The logged-in user, which may be null, is stored as secondaryContact before
        // KsContactInfoActivity starts. The second argument to start is true.
        val baseContactWrapper = ContactDataHandler.getInstance().getLoggedInUser()
        ContactDataHandler.getInstance()
            .secondaryContact = baseContactWrapper

        logDebug(
            "baseContactWrapper = [$baseContactWrapper], KsContactInfoActivity will be started!",
            "startOwnInfoScreen",
            "UtilActivity"
        )
        with(KsContactInfoActivity) {
            start(this@UtilActivity, true)
        }
    }

    override fun onInfoClicked() {
        val tag = "info"
        logDebug("Called", tag, "UtilActivity")

        // Shows the info screen, reusing an existing InfoFragment if there is one.
        showFragment(findOrCreateFragment(INFO))
    }

    override fun onAppVersionClicked() {
        val tag = "contactUsInformation"
        logDebug("Called", tag, "UtilActivity")

        // Opens the contact-us web view, reusing an existing fragment of that URL type.
        showFragment(findOrCreateFragment(CONTACT_US))
    }

    override fun onUserRemoveRequested(userIdentifier: KsUserIdentifier?) {
        val tag = "touchId"
        // The log shows the logged-in user's identifier, read from ContactDataHandler.
        logDebug(
            "Called with userIdentifier = [${ContactDataHandler.getInstance().getLoggedInUser()?.getUserIdentifier()}]",
            tag,
            "Util2Activity"
        )

        // With the flag set, handleEvent treats the next StartSetNewPinEvent as the end of this
        // flow and returns to the PIN login screen.
        setPinFlowActive(true)
        sendChangePinEvent()
    }

    override fun onContactInfoClicked() {
        val tag = "help"
        logDebug("Called", tag, "UtilActivity")

        // Opens the web view for the HELP URL type.
        showFragment(findOrCreateFragment(HELP))
    }

    override fun onLogoutClicked() {
        val tag = "logout"
        logDebug("Called", tag, "UtilActivity")

        // The logged-in user is cleared before restartSession runs.
        ContactDataHandler.getInstance().clearLoggedInUser()
        restartSession()
    }

    companion object {
        /**
         * Key under which start stores the view name and onCreate reads it back.
         */
        private const val EXTRA_VIEW_NAME = "EXTRA_VIEW_NAME"
        /**
         * start accepts any string, but only these values map to a fragment in
         * findOrCreateFragment; any other value ends in the error dialog.
         */
        private const val CONTACT_US = "ContactUsInformation"
        private const val LEGAL_ENTITY = "LegalEntity"
        private const val LICENSE = "License"
        private const val HELP = "Help"
        private const val INFO = "Info"
        private const val PIN_LOGIN = "PinLogin"
        private const val SETTINGS = "SettingsScreen"
        private const val CHAT_SETTINGS = "ChatSettings"

        /**
         * Starts this activity showing the view with the given name.
         */
        fun start(sourceActivity: Activity, viewName: String) {
            // The name travels in EXTRA_VIEW_NAME on a new intent, and onCreate reads it to choose
            // the first fragment.
            sourceActivity.startActivity(
                Intent(sourceActivity, UtilActivity::class.java).putExtra(
                    EXTRA_VIEW_NAME,
                    viewName
                )
            )
        }
    }
}
