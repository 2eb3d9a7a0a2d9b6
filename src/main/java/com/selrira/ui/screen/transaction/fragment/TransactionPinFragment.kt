/*
 * Asks for a PIN to confirm a transaction and can offer fingerprint login instead. onAttach takes
 * the listener and the progress view, and initUi starts the timer, wires the login button and
 * attaches the secure keyboard to the PIN field. On each resume, BiometricOperations looks up the
 * fingerprint-enabled user and calls back onUserIdentified. If that user equals the identifier the
 * host set with setUserIdentifier, the fingerprint icon is shown and fingerprint login is
 * requested from the host. A typed PIN is checked with LoginInputCheck: a valid PIN goes to the
 * listener via providePin, and any other result shows an error dialog whose button re-enables
 * login.
 */
package com.selrira.ui.screen.transaction.fragment

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import com.selrira.securekeyboard.KeyboardController
import com.selrira.ui.DialogHelper
import com.selrira.ui.KsAlertBuilder
import com.selrira.ui.StringResources
import com.selrira.ui.behavior.LoginInputCheck
import com.selrira.ui.binding.TransactionPinBinding
import com.selrira.ui.contract.transaction.listener.TransactionPinFragmentListener
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.fragment.KsFragment
import com.selrira.ui.screen.base.KsActivity
import com.selrira.ui.screen.transaction.activity.KsTransactionActivity
import com.selrira.ui.utils.biometric.BiometricOperations
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logTrace
import com.selrira.ui.utils.extensions.runIfActionAllowed
import com.selrira.ui.utils.extensions.visible
import com.selrira.ui.views.KsProgressView

class TransactionPinFragment : KsFragment(), BiometricOperations.FingerPrintOperationListener {

    private var listener: TransactionPinFragmentListener? = null
    private var progressView: KsProgressView? = null

    private var secureKeyboard: KeyboardController? = null

    /**
     * Compared with the fingerprint-enabled user in onUserIdentified; while it is null,
     * fingerprint login is never offered.
     */
    private var userIdentifier: KsUserIdentifier? = null
    /**
     * Timer length in seconds, read in initUi, so it must be set before the view is initialised.
     */
    private var timeoutSeconds: Int = 0

    private lateinit var binding: TransactionPinBinding

    companion object {

        fun newInstance(): TransactionPinFragment {
            return TransactionPinFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is TransactionPinFragmentListener) {
            listener = context
        } else {
            throw RuntimeException(
                "$context must implement " +
                        "TransactionPinFragmentListener"
            )
        }

        if (context is KsTransactionActivity) {
            progressView = context.binding.progressView
            context.setBackButtonVisible(true)
            context.setMenuVisible(true)
            context.setTitleRes(StringResources.ks_ast_tms_008_incomingtms_view_title_login)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        // The activity's menu is shown for this screen (setMenuVisible(true) in onAttach), so the
        // fragment opts into the options menu.
        setHasOptionsMenu(true)
        binding = TransactionPinBinding.inflate(inflater)

        return binding.root
    }

    override fun initUi(view: View, activity: Activity) {
        binding.pinField.typeface = Typeface.DEFAULT

        progressView?.let {
            // Seconds become milliseconds, so a 60 second timeout starts a 60000 ms timer.
            it.startTimer(timeoutSeconds * 1000)
            it.visible()
        } ?: let {
            logError(
                this, "Progress timer is null",
                "onCreateView", "TransactionFragment"
            )
        }

        binding.loginButton.setOnClickListener {
            if (!binding.loginButton.isEnabled) {
                return@setOnClickListener
            }
            (storedActivity as KsActivity).runIfActionAllowed {
                hideSecureKeyboard(secureKeyboard)
                // Login stays disabled after a tap. It comes back only through enableLoginButton,
                // which the error dialog calls or the host may call.
                binding.loginButton.isEnabled = false
                loginClicked()
            }
        }

        //attach secure keyboard to pin edit text field
        secureKeyboard = registerSecureKeyboard2(this.activity, false, binding.pinField)

        //register keyboard done button functionality
        binding.pinField.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The Done key goes through the login button's click handler, so the same enabled
                // check and runIfActionAllowed gate apply.
                binding.loginButton.callOnClick()
            }
            // Returning false leaves the editor action unconsumed, so the field's default handling
            // still runs.
            false
        }

        binding.pinField.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                // Layout 1 is applied again every time the PIN field gains focus.
                secureKeyboard?.setKeyboardLayout(1)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        logDebug(
            this, "Called",
            "onResume", "TransactionPinFragment"
        )
        // Runs on every resume, so the fingerprint check repeats after the user returns to the
        // screen. The result arrives through onUserIdentified.
        BiometricOperations(storedActivity as AppCompatActivity)
            .fetchFingerPrintEnabledUserId(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun loginClicked() {
        val password = binding.pinField.text.toString()
        val validInput = LoginInputCheck.validate(password)
        logTrace(
            this, "Try to perform login for transaction($validInput)",
            "loginClicked", "TransactionPinFragment"
        )

        // Only a kValid result reaches the listener. Every other result is turned into a message
        // by getErrorDialogMessage.
        if (validInput == LoginInputCheck.LoginInputCheckResult.kValid) {
            listener?.providePin(password)
        } else {
            val errorMessage = LoginInputCheck(context)
                .getErrorDialogMessage(validInput)
            DialogHelper.show(
                KsAlertBuilder(
                    storedActivity,
                    errorMessage,
                    View.OnClickListener {
                        // Dismissing the error re-enables the login button so the user can retry.
                        enableLoginButton()
                    }
                )
            )
        }
    }

    /**
     * Hide secure keyboard if it is currently visible
     *
     * @return true if keyboard was visible before
     */
    fun hideSecureKeyboard(): Boolean {
        // A null keyboard counts as not visible, so the method returns false without hiding
        // anything.
        if (secureKeyboard?.isVisible() == true) {
            secureKeyboard?.hideKeyboard()
            return true
        }
        return false
    }

    /*
     * Helpers
     */
    fun initSecureKeyboard() {
        // Registers the PIN field again and replaces the stored controller reference.
        secureKeyboard = registerSecureKeyboard2(activity, false, binding.pinField)
    }

    fun enableLoginButton() {
        binding.loginButton.isEnabled = true
    }

    override fun onUserIdentified(userIdentifier: KsUserIdentifier?) {
        logDebug(
            this, "Called",
            "getFingerPrintEnabledUserId", "TransactionPinFragment"
        )

        // Fingerprint is offered only when the reported user is non-null and equals the identifier
        // set by the host; a null or different user leaves the icon hidden.
        if (userIdentifier != null &&
            userIdentifier == this.userIdentifier
        ) {
            logDebug(
                this, "Enabling finger print options",
                "getFingerPrintEnabledUserId", "TransactionPinFragment"
            )
            // View changes are posted to the UI thread because this callback runs on whatever
            // thread BiometricOperations uses.
            storedActivity.runOnUiThread {
                binding.fingerprintImage.visible()

                // Fingerprint login is requested once right away, and again each time the icon is
                // tapped.
                launchFingerprint()
                binding.fingerprintImage.setOnClickListener {
                    launchFingerprint()
                }
            }

        }
    }

    private fun launchFingerprint() {
        logDebug(
            this, "Launching fingerprint dialog",
            "launchFingerprintDialog", "TransactionPinFragment"
        )
        // The request is passed to the host through useFingerprint; nothing happens here if the
        // fragment is detached and the listener is null.
        listener?.useFingerprint()
    }

    fun setUserIdentifier(userIdentifier: KsUserIdentifier?) {
        this.userIdentifier = userIdentifier
    }

    fun setTimeoutSeconds(timeoutSeconds: Int) {
        this.timeoutSeconds = timeoutSeconds
    }
}
