/*
 * Drives an on-screen transaction confirmation: the activity exchanges events with
 * KsEventHandlerStack, showing a TransactionFragment to accept or cancel a transaction and a
 * TransactionPinFragment to enter a PIN, then sending the user's answers back as
 * DisplayConfirmationEvent and ProvidePinEvent. On each resume it shows a waiting message, asks
 * for the current state and, when the intent carries user or device extras, checks that the
 * matching user is activated and logged in. The transactionShown flag is shared by the event
 * handler, the user-check alerts and a five-second timeout that is posted once a user is logged
 * in; any screen or alert that sets it keeps the timeout dialog away. When the transaction ends
 * the activity finishes, first setting a result intent when the use case contains APP2APP.
 */
package com.selrira.ui.screen.transaction.activity

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.OnClickListener
import androidx.fragment.app.Fragment
import com.selrira.ui.DialogHelper
import com.selrira.ui.MessageDialogOptions
import com.selrira.ui.R
import com.selrira.ui.binding.TransactionBinding
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.contract.transaction.listener.TransactionFragmentListener
import com.selrira.ui.contract.transaction.listener.TransactionPinFragmentListener
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.data.repository.ContactDataRepository
import com.selrira.ui.errorhandler.ErrorDialogBuilder
import com.selrira.ui.events.KsEventHandlerStack
import com.selrira.ui.format.CustomFragmentManager
import com.selrira.ui.fragment.KsFragment
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.screen.transaction.fragment.TransactionFragment
import com.selrira.ui.screen.transaction.fragment.TransactionPinFragment
import com.selrira.ui.utils.biometric.BiometricOperations
import com.selrira.ui.utils.extensions.IntentUtils
import com.selrira.ui.utils.extensions.isNotNull
import com.selrira.ui.utils.extensions.isNotNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.navigation.NavigationHelper
import com.selrira.wrapper.events.AbstractStatusEvent
import com.selrira.wrapper.events.ConfirmationType
import com.selrira.wrapper.events.DisplayConfirmationEvent
import com.selrira.wrapper.events.DisplayConfirmationRequestEvent
import com.selrira.wrapper.events.DisplayConfirmationResultEvent
import com.selrira.wrapper.events.EventFrameworkEvent
import com.selrira.wrapper.events.GetDeviceInformationEvent
import com.selrira.wrapper.events.GetDeviceInformationResultEvent
import com.selrira.wrapper.events.GetStateEventEvent
import com.selrira.wrapper.events.ProvidePinEvent
import com.selrira.wrapper.events.ProvidePinResultEvent
import com.selrira.wrapper.events.StartTransactionEvent
import com.selrira.wrapper.events.StatusType
import com.selrira.wrapper.events.TransactionEndEvent
import com.selrira.wrapper.events.TransactionPinRequiredRequestEvent
import com.selrira.wrapper.events.TriggerBannerEvent
import java.util.concurrent.TimeUnit

/**
 * Hosts both transaction fragments and receives their callbacks through the two listener
 * interfaces; fragments are created on demand by getFragment and pushed into the transaction
 * container by showFragment.
 */
class KsTransactionActivity : BaseActivity(), TransactionFragmentListener, TransactionPinFragmentListener
{
    // Delay before the "no transaction" timeout dialog appears, 5 s converted to 5000 ms.
    val timeoutMillis = TimeUnit.SECONDS.toMillis(5)
    // Holds the delayed timeout check posted in onUserLoggedIn; onDestroy clears it so the check
    // cannot run on a finished activity.
    private val timeoutHandler = Handler()
    // Assigned in onCreate; every other use of the views comes after that point.
    lateinit var binding: TransactionBinding
    // Set to true as soon as a transaction screen, PIN screen or user alert is displayed, and
    // reset to false in onResume; the delayed timeout check reads it to decide whether to show its
    // dialog.
    var transactionShown: Boolean = false
    // Filled from the APP2APP_USECASE extra in onResume; TransactionEndEvent only builds a result
    // intent when this value contains APP2APP.
    private var useCase: String = ""
    // Applied to every toolbar item in onPrepareOptionsMenu; changed through setMenuVisible.
    private var menuVisible: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        binding = TransactionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        logDebug(this, "Intent contents : " + IntentUtils.toDebugString(intent), "onCreate", "KsTransactionActivity")
    }

    override fun onDestroy()
    {
        super.onDestroy()
        logDebug(this, "Called", "onDestroy", "KsTransactionActivity")
        // Stops the progress view's timer and drops any pending timeout check so neither fires
        // after destruction.
        binding.progressView.stopTimer()
        timeoutHandler.removeCallbacksAndMessages(null)
    }

    // Does not call super, so back never closes the screen directly: confirming the discard dialog
    // sends a PIN cancel through transactionPinCancelled, and the neutral button runs no action.
    override fun onBackPressed()
    {
        logDebug(this, "Called", "onBackPressed", "KsTransactionActivity")
        val alertBuilder = MessageDialogOptions(this, getString(R.string.ks_ast_tms_008_incomingtms_view_alert_text_discard), OnClickListener { transactionPinCancelled() })
        alertBuilder.setTitleRes(R.string.ks_ast_tms_008_incomingtms_view_alert_title_discard)
        alertBuilder.setPositiveTextRes(R.string.ks_ast_tms_008_incomingtms_view_alert_button_discard)
        alertBuilder.setNeutralTextRes(R.string.ks_ast_tms_008_incomingtms_view_title_button_cancel)
        alertBuilder.setNeutralListener(NoOpClickListener)
        DialogHelper.show(alertBuilder)
    }

    override fun onResume()
    {
        super.onResume()
        // Resets the flag on every resume, so a new five-second window starts with no screen
        // counted as shown.
        transactionShown = false
        clearError()
        showProgressMessage(R.string.ks_transaction_waiting)
        // Asks the event stack for its current state; the reply arrives later through handleEvent
        // and decides which fragment is shown.
        KsEventHandlerStack.getInstance().sendEvent(GetStateEventEvent())
        // Runs only when the intent has extras; without them no user check is made and the waiting
        // message stays until an event arrives.
        this.intent?.extras?.run {
            // A missing key yields NOT_SPECIFIC_USE_CASE, which does not contain APP2APP, so no
            // result intent is set at the end.
            useCase = this.getString("APP2APP_USECASE", "NOT_SPECIFIC_USE_CASE") ?: ""
            val tenantId: String = this.getString("TENANTID", "") ?: ""
            val userId: String = this.getString("USERID", "") ?: ""
            val callingDeviceId: String? = this.getString("EXTRA_DEVICE_ID")

            // Missing tenant or user ids become empty strings, so an empty user id makes
            // checkUserInfo fall back to matching by device id.
            checkUserInfo(KsUserIdentifier(tenantId, userId), callingDeviceId)
        }
    }

    // Resolves the caller to an activated user and then makes sure that user is the logged-in one,
    // showing an alert otherwise. A caller user id takes priority; only when it is null or empty
    // is the device id used. Example: no user id and device id D1, with activated users A on D0
    // and B on D1, selects B.
    private fun checkUserInfo(userFromCaller: KsUserIdentifier?, deviceIdFromCaller: String?)
    {
        val contactDataRepo = ContactDataHandler.getInstance()

        val activatedUsers = contactDataRepo.activatedUsers

        logDebug(this, "Got contacts size [${activatedUsers.size}]", "checkUserInfo", "KsTransactionActivity")
        // With no activated users the method returns silently, leaving the waiting message shown
        // and transactionShown false, so the timeout can still fire later.
        if (activatedUsers.isEmpty())
        {
            logDebug(this, "Activated users could not be fetched, it is null or empty", "checkUserInfo", "KsTransactionActivity")
            return
        }

        //select the existing contact
        var userFromActivatedUsers: KsUserIdentifier? = null
        // Matching by user id compares whole identifiers with ==, so the tenant id passed by the
        // caller must match as well.
        if ((userFromCaller?.userId).isNotNullOrEmpty())
        {
            //found user in activated users
            userFromActivatedUsers = activatedUsers.firstOrNull { rawId -> rawId == userFromCaller }
        }
        else if (deviceIdFromCaller.isNotNullOrEmpty())
        {

            logDebug(this, "Called deviceId is not null", "checkUserInfo", "KsTransactionActivity")

            // Waits for each GetDeviceInformationEvent result in turn with get(); the loop does
            // not stop at a match, so if several users share the device id the last one listed
            // wins.
            activatedUsers.forEach { rawId ->
                val audResult: EventFrameworkEvent? = KsEventHandlerStack.getInstance().sendEvent(GetDeviceInformationEvent(rawId)).get()
                // Results of any other event type are skipped, so that user can never match.
                if (audResult is GetDeviceInformationResultEvent)
                {
                    logDebug(this, "Device id for ${rawId} is ${audResult.deviceId}", "checkUserInfo", "KsTransactionActivity")
                    if (audResult.deviceId == deviceIdFromCaller)
                    {
                        //found deviceId in activated users
                        userFromActivatedUsers = rawId
                    }
                }
            }
        }

        logDebug(this, "User [$userFromCaller] or device [$deviceIdFromCaller] found in list -> $userFromActivatedUsers", "checkUserInfo", "KsTransactionActivity")

        // Only a matched user is checked for login; an unmatched caller gets the not-activated
        // alert below.
        if (userFromActivatedUsers.isNotNull())
        {
            //ensure the user is logged In
            val contactDataRepository = ContactDataRepository()
            // The callback acts only when some user is logged in and differs from the matched user
            // in user id or tenant id; when nobody is logged in, or the same user is, nothing is
            // shown here and the flow continues through events.
            contactDataRepository.getLoggedInContactData(activatedUsers) { lastLoggedInUser ->
                if (lastLoggedInUser != null && (lastLoggedInUser.userId != userFromActivatedUsers?.userId || lastLoggedInUser.tenantId != userFromActivatedUsers?.tenantId))
                {
                    dismissDialogs()
                    // Counts the alert as shown so the delayed timeout dialog does not stack on
                    // top of it.
                    transactionShown = true
                    hideProgress()
                    val message = getString(R.string.ks_alert_app2app_user_is_not_logged_in, userFromActivatedUsers.toString())

                    val okClickListener = OnClickListener {
                        // Switching user clears the stored login, the handler's logged-in user and
                        // the activity's login flag before navigating to the transaction route, so
                        // the matched user must log in again.
                        ContactDataRepository().removeLoggedInContactData(userFromActivatedUsers, null)
                        ContactDataHandler.getInstance().clearLoggedInUser()
                        setUserLoggedIn(false)
                        navigateTo("transaction")
                    }

                    val alertBuilder = MessageDialogOptions(this@KsTransactionActivity, message, okClickListener)
                    alertBuilder.apply {
                        setPositiveTextRes(R.string.ks_alert_app2app_user_is_not_logged_in_btn_switch)
                        setNeutralTextRes(R.string.ks_alert_app2app_user_is_not_logged_in_btn_cancel)
                        // Cancelling the switch closes the activity without setting a result.
                        setNeutralListener { finish() }
                    }
                    DialogHelper.show(alertBuilder)
                }
            }
        }
        else
        {
            dismissDialogs()
            // Counts the alert as shown; its OK button finishes the activity without setting a
            // result.
            transactionShown = true
            hideProgress()
            val message = getString(R.string.ks_alert_app2app_user_is_not_activated, userFromCaller.toString())

            val okClickListener = OnClickListener {
                finish()
            }

            val alertBuilder = MessageDialogOptions(this@KsTransactionActivity, message, okClickListener)
            DialogHelper.show(alertBuilder)
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean
    {
        // The toolbar home button behaves like back only when back navigation is enabled; super is
        // still called in every case.
        if (menuItem.itemId == android.R.id.home)
        {

            if (isBackNavigationEnabled())
            {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    // Back is consumed whenever back navigation is enabled, but only a visible PIN fragment reacts
    // to it. If that fragment reports its secure keyboard was managed by hiding it, false is
    // returned and the discard dialog is not shown; otherwise the dialog appears. With back
    // navigation disabled the key is not consumed.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (isBackNavigationEnabled())
            {

                if (getCurrentFragment() is TransactionPinFragment)
                {
                    val isSkManaged = (getCurrentFragment() as TransactionPinFragment).hideSecureKeyboard()
                    if (isSkManaged)
                    {
                        return false
                    }

                    onBackPressed()
                }
                return true
            }
            else
            {
                return false
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onConfigurationChanged(newConfig: Configuration)
    {
        super.onConfigurationChanged(newConfig)

        //re-create the secure keyboard of a visible TransactionPinFragment for the new configuration
        if (getCurrentFragment() is TransactionPinFragment)
        {
            (getCurrentFragment() as TransactionPinFragment).hideSecureKeyboard()
            (getCurrentFragment() as TransactionPinFragment).initSecureKeyboard()
        }
    }

    // Gives the base class the first chance at every event; only events it leaves unhandled are
    // dispatched here, and eventHandled is returned as false only for types not listed below.
    override fun handleEvent(event: EventFrameworkEvent): Boolean
    {
        logDebug(this, "Called with event = $event", "handleEvent", "KsTransactionActivity")
        var eventHandled: Boolean = super.handleEvent(event)

        if (!eventHandled)
        {

            eventHandled = true

            if (event is TriggerBannerEvent)
            {
                //start the transaction once the banner event arrives
                KsEventHandlerStack.getInstance().sendEvent(StartTransactionEvent())
            }
            else if (event is DisplayConfirmationRequestEvent)
            {
                // Marks the transaction as shown before anything else so the pending timeout check
                // stays silent.
                transactionShown = true
                dismissDialogs()
                // Reuses the existing TransactionFragment when one is in the fragment list,
                // otherwise creates one; the message and timer are set before it is pushed.
                val transactionFragment = getFragment("StartTransaction") as TransactionFragment?
                if (transactionFragment != null)
                {

                    transactionFragment.setMessage(event.transactionInformation)
                    transactionFragment.setTimeoutSeconds(event.timerValue)
                    showFragment(transactionFragment)
                }
                else
                {
                    logDebug(this, "Could not display transaction fragment. Fragment is null.", "handleEvent | transactionFragment", "KsTransactionActivity")
                }
            }
            else if (event is DisplayConfirmationResultEvent)
            {
                //action was handled
            }
            else if (event is TransactionEndEvent)
            {
                // The status is read through AbstractStatusEvent; OK selects the welcome message
                // and any other status keeps the failure text.
                val transactionEndEvent = event as AbstractStatusEvent
                logDebug(this, "TransactionEndEvent status : " + transactionEndEvent.status, "handleEvent | TransactionEndEvent", "KsTransactionActivity")

                //add extra for app2app usecase
                if (useCase.contains("APP2APP"))
                {
                    val resultIntent = Intent()
                    var responseMessage = "login failed"
                    // Both outcomes return RESULT_OK; the caller tells them apart only by the text
                    // in the data extra.
                    if (transactionEndEvent.status === StatusType.OK)
                    {
                        val loggedInUserId = ContactDataHandler.getInstance().getLoggedInUser()!!.userId

                        responseMessage = "Welcome : $loggedInUserId"
                    }

                    resultIntent.putExtra("data", responseMessage)
                    setResult(Activity.RESULT_OK, resultIntent)
                }
                // Closes any open dialog so none outlives the activity when it finishes.
                dismissDialogs()
                finish()
            }
            else if (event is TransactionPinRequiredRequestEvent)
            {
                transactionShown = true
                dismissDialogs()
                // Reuses or creates the PIN fragment and gives it the event's timer and the
                // logged-in user's identifier before showing it.
                val secureKeyboardFragment = getFragment("TransactionPINRequiredRequest") as TransactionPinFragment?
                if (secureKeyboardFragment != null)
                {
                    //set userId and timer
                    val loggedInUserId = ContactDataHandler.getInstance().getLoggedInUser()!!.getUserIdentifier()
                    logDebug(this, "getCurrentUserId() = $loggedInUserId", "handleEvent | TransactionPinRequiredRequestEvent", "KsTransactionActivity")
                    secureKeyboardFragment.setTimeoutSeconds(event.timerInformation)
                    secureKeyboardFragment.setUserIdentifier(loggedInUserId)
                    showFragment(secureKeyboardFragment)
                }
                else
                {
                    logError(this, "Could not display transaction pin fragment. Fragment is null.", "handleEvent | TransactionPinRequiredRequestEvent", "KsTransactionActivity")
                }
            }
            else if (event is ProvidePinResultEvent)
            {
                // Any earlier dialog is closed first; OK and USER_CANCEL results show nothing
                // further.
                dismissDialogs()
                val alertBuilder: MessageDialogOptions

                if (event.status != StatusType.OK)
                {
                    if (event.status != StatusType.USER_CANCEL)
                    {

                        val retryCounter = event.retryCounter
                        var errorMessage: String
                        // With retries left the plural string is chosen and filled with the count,
                        // e.g. 2 picks the plural form for 2 and formats it with 2, and the PIN
                        // fragment's login button is enabled again on the UI thread. At 0 or below
                        // the app-disabled text is used instead.
                        if (retryCounter > 0)
                        {

                            errorMessage = resources.getQuantityString(R.plurals.ks_wrong_pin_error_message, retryCounter)
                            errorMessage = String.format(errorMessage, retryCounter)


                            if(getCurrentFragment() is TransactionPinFragment)
                            {
                                runOnUiThread {
                                    (getCurrentFragment() as TransactionPinFragment).enableLoginButton()
                                }
                            }

                        }
                        else
                        {
                            errorMessage = getString(R.string.ks_ast_015_login_view_alert_text_appdisabled)
                        }

                        alertBuilder = MessageDialogOptions(this, errorMessage, OnClickListener {
                            // The counter is captured when the dialog is built, so OK restarts the
                            // app only for the app-disabled case and otherwise just closes the
                            // dialog.
                            if (retryCounter <= 0)
                            {
                                //app is disabled
                                NavigationHelper.create(this@KsTransactionActivity).restartApp()
                            }
                        })

                        alertBuilder.setTitle(getString(R.string.ks_sc_ast_tms_008a_verification_failed_title))
                        showDialog(alertBuilder)
                    }
                }
            }
            else
            {
                // Unknown event types are reported back as unhandled.
                eventHandled = false
            }
        }
        return eventHandled
    }

    fun showFragment(fragment: Fragment)
    {
        logDebug(this, "Called with fragment = $fragment", "showFragment", "KsTransactionActivity")
        // Records the fragment as current before pushing it, so the back key, configuration and
        // PIN-result handling that call getCurrentFragment see the new one.
        setCurrentFragment(fragment)
        val transactionPinContainer = binding.transactionContainer
        val transaction = supportFragmentManager.beginTransaction()
        CustomFragmentManager.getInstance().pushFragment(fragment, transaction, transactionPinContainer.id)
    }

    // Sends a CANCEL confirmation with no message; earlier dialogs are closed first.
    override fun transactionCancelled()
    {
        logDebug(this, "Called", "transactionCancelled", "KsTransactionActivity")
        clearError()
        KsEventHandlerStack.getInstance().sendEvent(DisplayConfirmationEvent(ConfirmationType.CANCEL, null))
    }

    // Sends an OK confirmation carrying the message given by the transaction fragment.
    override fun transactionAccepted(message: String?)
    {
        logDebug(this, "transaction $message", "transactionAccepted", "KsTransactionActivity")
        clearError()
        KsEventHandlerStack.getInstance().sendEvent(DisplayConfirmationEvent(ConfirmationType.OK, message))
    }

    // Used by the back-discard dialog; sends a PIN cancel with no PIN.
    fun transactionPinCancelled()
    {
        logDebug(this, "Called", "transactionPinCancelled", "KsTransactionActivity")
        clearError()
        KsEventHandlerStack.getInstance().sendEvent(ProvidePinEvent(ConfirmationType.CANCEL, null))
    }

    // Forwards the entered PIN, which may be null, as an OK PIN event.
    override fun providePin(pin: String?)
    {
        logDebug(this, "Called", "providePin", "KsTransactionActivity")
        clearError()
        KsEventHandlerStack.getInstance().sendEvent(ProvidePinEvent(ConfirmationType.OK, pin))
    }

    override fun onUserLoggedIn(value: Boolean)
    {
        super.onUserLoggedIn(value)
        logDebug(this, "Called with isUserLoggedIn = $value", "onUserLoggedIn", "KsTransactionActivity")

        // Only a successful login schedules the check; a logout posts nothing and leaves any
        // earlier check pending.
        if (value)
        {
            //show timeout dialog if transaction is not shown
            runOnUiThread {
                // The handler is created with the activity on the main thread, so the delayed
                // check runs on the main thread after timeoutMillis.
                timeoutHandler.postDelayed({
                    // If five seconds pass with no screen or alert shown, the timeout dialog
                    // appears and its OK moves to the next screen and closes this one.
                    if (!transactionShown)
                    {
                        dismissDialogs()
                        val alertBuilder = MessageDialogOptions(this, R.string.ks_transaction_error_timeout_message, OnClickListener {
                            NavigationHelper.create(this).startNextScreen()
                            finish()
                        })
                        alertBuilder.setTitleRes(R.string.ks_transaction_error_timeout_title)
                        alertBuilder.setPositiveTextRes(R.string.ks_ok)
                        DialogHelper.show(alertBuilder)
                    }
                }, timeoutMillis)
            }
        }
    }

    override fun useFingerprint()
    {
        logDebug(this, "Called", "useFingerprint", "KsTransactionActivity")

        // Biometric use is limited to API 23 and later; on older versions the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            val contactDataHandler = ContactDataHandler.getInstance()
            val loggedInUserIdentifier: KsUserIdentifier = contactDataHandler.getLoggedInUser()!!.getUserIdentifier()

            val fingerPrintHelper = BiometricOperations(this)
            fingerPrintHelper.withUserIdentifier(loggedInUserIdentifier)
            fingerPrintHelper.useFingerPrint(loggedInUserIdentifier)
        }
    }


    /*
     *************************************************************************************************
     * PRIVATE FUNCTIONS
     *************************************************************************************************
     */

    // Closes an error dialog left from an earlier step before the next request goes out.
    private fun clearError()
    {
        dismissDialogs()
    }

    // Shows or hides the toolbar menu items; the fragments set it when they attach.
    fun setMenuVisible(visible: Boolean)
    {
        menuVisible = visible
        invalidateOptionsMenu()
    }

    // Applies the single menuVisible flag to every item each time the menu is prepared, so
    // invalidateOptionsMenu in setMenuVisible is what makes a change appear.
    override fun onPrepareOptionsMenu(menu: Menu): Boolean
    {
        for (i in 0 until menu.size())
        {
            menu.getItem(i).isVisible = menuVisible
        }
        return super.onPrepareOptionsMenu(menu)
    }

    // Returns the fragment for a view name, reusing the first list entry whose class is exactly
    // the requested one and otherwise creating, registering and binding a new instance. A null or
    // unrecognised name shows an error dialog offering a restart and returns null, which the
    // callers in handleEvent log.
    private fun getFragment(name: String?): Fragment?
    {
        var frag: KsFragment? = null
        if (name == null)
        {
            logError(this, "Could not get view. View name is null.", "getFragment", "KsTransactionActivity")
            val errorDialogBuilder = ErrorDialogBuilder(this)
            errorDialogBuilder.withRestartAction(R.string.ks_progress_generic_error)
            errorDialogBuilder.show()
            return null
        }

        when (name)
        {
            "TransactionPINRequiredRequest" ->
            {
                val tempFragmentList = getFragmentList()
                for (tempFrag in tempFragmentList)
                {
                    // The exact class is compared, so a subclass instance in the list would not be
                    // reused.
                    if (tempFrag.javaClass == TransactionPinFragment::class.java)
                    {
                        return tempFrag
                    }
                }
                frag = TransactionPinFragment.newInstance()
            }
            "StartTransaction" ->
            {
                val tempFragList = getFragmentList()
                for (tempFrag in tempFragList)
                {
                    if (tempFrag.javaClass == TransactionFragment::class.java)
                    {
                        return tempFrag
                    }
                }
                frag = TransactionFragment.newInstance()
            }
        }

        if (frag != null)
        {
            // New fragments are added to the list so the next request for the same name finds and
            // reuses them.
            getFragmentList().add(frag)
            frag.setActivity(this)
        }
        else
        {
            logError(this, "Could not get view. Unknown viewName($name)", "getFragment", "KsTransactionActivity")
            val errorDialogBuilder = ErrorDialogBuilder(this)
            errorDialogBuilder.withRestartAction(R.string.ks_progress_generic_error)
            errorDialogBuilder.show()
        }
        return frag
    }

    // Stateless listener for dialog buttons that should run no action of their own.
    private object NoOpClickListener : OnClickListener
    {
        override fun onClick(v: View?)
        {
        }
    }

}
