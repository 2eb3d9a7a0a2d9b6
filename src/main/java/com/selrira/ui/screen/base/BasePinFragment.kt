/*
 * Collects a new PIN and its repeat entry and hands it to the hosting activity, either as a login
 * for a known user or as an activation of the type each subclass supplies. The host is taken as a
 * LoginRequestCallback in onAttach and dropped in onDetach, and every outgoing call checks it for
 * null first. onCreateView builds the secure keyboard, the field and button listeners, the
 * optional fingerprint choice and the PIN-rule watcher, and it must run before
 * onConfigurationChanged or performSetPin touch the binding. Tapping Continue, or pressing Done in
 * the repeat field, leads to performSetPin, which picks the callback from the fingerprint choice.
 */
package com.selrira.ui.screen.base

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView.OnEditorActionListener
import com.selrira.ui.KsTraceEvent
import com.selrira.ui.Menus
import com.selrira.ui.ResourceIds
import com.selrira.ui.SetPinAfterTextChangedWatcher
import com.selrira.ui.StringResources
import com.selrira.ui.binding.AddNewUserPinBinding
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.data.model.UserActivationType
import com.selrira.ui.errorhandler.ErrorDialogBuilder
import com.selrira.ui.screen.login.callback.LoginRequestCallback
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.biometric.BiometricPromptUtils
import com.selrira.ui.utils.extensions.toReadableString
import com.selrira.ui.utils.extensions.enableHardening
import com.selrira.ui.utils.extensions.gone
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.runIfActionAllowed
import com.selrira.ui.utils.managers.KsSharedPreferences
import com.selrira.ui.views.KsButton

abstract class BasePinFragment : KsBaseFragment() {
    /**
     * Assigned in onCreateView; reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: AddNewUserPinBinding
    private var listener: LoginRequestCallback? = null
    private var userIdentifier: KsUserIdentifier? = null
    /**
     * True only when the fingerprint option was offered and the user keeps it checked;
     * performSetPin reads it to choose the login path over activation.
     */
    private var useFingerprint = false
    /**
     * Shared by both PIN fields, so the rules and the Continue button's enabled state are checked
     * against the pair of entries.
     */
    private var pinRulesWatcher: SetPinAfterTextChangedWatcher? = null
    abstract val activationType: UserActivationType

    /**
     * Only the first tenant's PIN rules are applied; with a null or empty tenant list nothing is
     * set and only an error is logged. The watcher must already exist, because a null watcher
     * makes the safe call skip the rules.
     */
    private fun initPinRules() {
        val config = KsAppConfigManager.getInstance().tenants
        if (config != null && config.isNotEmpty()) pinRulesWatcher?.setPinRules(KsAppConfigManager.getInstance().tenants[0].pinRules) else logError(
            this, "App config is null 3", "initPinRules", "ActivationPinFragment"
        )
    }

    private fun showPinRulesError() {
        logDebug(this, "Called", "onPinRulesError", "ActivationPinFragment")
        // The cast throws if baseActivity is not an Activity.
        val context = baseActivity as Activity
        // The dialog offers a restart action, so a missing PIN-rule configuration sends the user
        // out of this screen.
        val builder = ErrorDialogBuilder(context)
        builder.setMessageRes(StringResources.ks_app_config_missing_value)
        builder.withRestartAction(StringResources.ks_progress_generic_error)
        builder.show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the callback leaves listener null, so Continue then does
        // nothing beyond re-enabling the button.
        if (context is LoginRequestCallback) listener = context
        else {
            logError(
                this,
                "context was not instanceof ActivationPinFragmentListener",
                "onAttach",
                "ActivationPinFragment"
            )
        }
    }

    override val hasInfoMenu: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        logDebug(this, arguments?.toReadableString(), "onCreate", "ActivationPinFragment")
        // Missing arguments or a missing key leave userIdentifier null, which blocks the
        // fingerprint login path in performSetPin.
        userIdentifier = arguments?.getParcelable<KsUserIdentifier>("NAVIGATOR_ARG_USER_IDENTIFIER")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The keyboard is reattached to the same fields and the result is stored back, so later
        // focus handling uses the new instance.
        secureKeyboard = attachSecureKeyboard(
            secureKeyboard, false, binding.scrollView, binding.pinField, binding.pinRepeatField
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(Menus.ks_selrira_info_white_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        baseActivity.runIfActionAllowed {
            if (item.itemId == ResourceIds.ks_menu_info) {
                navigationHelper?.openHome()
            }
        }
        // The info item opens home only when the activity allows the action, and the superclass
        // result is always returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        logDebug(this, "Called", "onCreateView", "ActivationPinFragment")
        binding = AddNewUserPinBinding.inflate(layoutInflater)
        val root: View = binding.rootView
        root.enableHardening()
        // Created before bindFieldFocus, which later dereferences secureKeyboard with a non-null
        // assertion.
        secureKeyboard = createSecureKeyboard(false, binding.pinField, binding.pinRepeatField)
        binding.pinField.setOnEditorActionListener(OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                binding.pinRepeatField.requestFocus()
                return@OnEditorActionListener true
            }
            false
        })
        binding.pinRepeatField.setOnEditorActionListener(OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Pressing Done goes through the same click handler as tapping Continue, including
                // the action check.
                binding.continueButton.callOnClick()
                return@OnEditorActionListener true
            }
            false
        })
        binding.pinField.setOnClickListener { view: View ->
            logDebug(
                binding.pinField,
                "${if (view is KsButton) view.getText() else view.id} is clicked",
                "onClick",
                "Extensions"
            )
            // Scrolling after a delay keeps the tapped field visible above the keyboard.
            scrollDownDelayed(binding.scrollView)
        }
        binding.pinRepeatField.setOnClickListener { view: View ->
            logDebug(
                binding.pinRepeatField,
                "${if (view is KsButton) view.getText() else view.id} is clicked",
                "onClick",
                "Extensions"
            )
            scrollDownDelayed(binding.scrollView)
        }
        binding.continueButton.setOnClickListener { view: View ->
            logDebug(
                binding.continueButton,
                "${if (view is KsButton) view.getText() else view.id} is clicked",
                "onClick",
                "Extensions"
            )
            baseActivity.runIfActionAllowed {
                // The keyboard is hidden before the PIN is submitted.
                hideKeyboard()
                performSetPin()
            }
        }
        binding.fingerprintCheckBox.setOnCheckedChangeListener { _, isChecked ->
            logDebug(
                binding.fingerprintCheckBox,
                "${binding.fingerprintCheckBox.id} is clicked isChecked = $isChecked",
                "onChecked",
                "Extensions"
            )
            logDebug(binding, "checkboxActivationPinUseFingerprint.isChecked = $isChecked", "onCreateView", "ActivationPinFragment")
            useFingerprint = isChecked
            // The checkbox already holds this value, so the checked-change listener is not called
            // again.
            binding.fingerprintCheckBox.isChecked = useFingerprint
        }
        // Fingerprint is offered and pre-selected only when biometric authentication is possible
        // and no fingerprint is recorded as enabled in shared preferences. Otherwise the box is
        // hidden and useFingerprint stays false, so Continue always takes the activation path.
        if (BiometricPromptUtils.canAuthenticate(baseActivity) && !KsSharedPreferences.getInstance().isFingerprintEnabled()) {
            useFingerprint = true
            binding.fingerprintCheckBox.isChecked = useFingerprint
        } else {
            logDebug(
                binding,
                "Some other user has fingerprint activated or no hardware available, disabling the option\n" +
                        "hasBiometrics = [" + BiometricPromptUtils.canAuthenticate(baseActivity) + "]\n" +
                        "isFingerprintEnabledByUser = [" + KsSharedPreferences.getInstance().isFingerprintEnabled() + "]",
                "onCreateView",
                "BasePinFragment"
            )
            binding.fingerprintCheckBox.gone()
        }
        pinRulesWatcher = SetPinAfterTextChangedWatcher(
            this,
            binding.pinField,
            binding.pinRepeatField,
            binding.continueButton,
            binding.pinErrorLabel,
            object : SetPinAfterTextChangedWatcher.PinErrorListener {
                public override fun onPinRuleFailed() {
                    showPinRulesError()
                }
            }
        )
        binding.pinField.addTextChangedListener(pinRulesWatcher)
        binding.pinRepeatField.addTextChangedListener(pinRulesWatcher)
        // The button starts in whatever state the watcher computes for the still-empty fields.
        binding.continueButton.isEnabled = pinRulesWatcher!!.isButtonEnabled
        bindFieldFocus(false, secureKeyboard!!, binding.scrollView, binding.pinField, binding.pinRepeatField)
        // Runs after the watcher exists so its rules actually get set.
        initPinRules()
        return binding.rootView
    }

    private fun performSetPin() {
        // Both the flag and the visible box state must agree. For example, with fingerprint chosen
        // and an identifier present, onLoginRequested receives that identifier and the trimmed
        // PIN; with the box unchecked, onLoginWithActivation receives the PIN and this subclass's
        // activationType.
        if (useFingerprint && binding.fingerprintCheckBox.isChecked) {
            var userSaved = false
            if (userIdentifier != null) {
                logDebug(this, "Saving pin for userIdentifier = $userIdentifier", "performSetPin", "ActivationPinFragment")
                if (listener != null) {
                    listener!!.onLoginRequested(userIdentifier!!, binding.pinField.trimmedText)
                    userSaved = true
                }
            }
            if (!userSaved) {
                logError(
                    this, "userId was null", "performSetPin", "ActivationPinFragment"
                )
            }
        } else {
            // The trace is started even if no listener is attached.
            KsTraceEvent.getInstance().traceStart("ks_ActivationTrace")
            if (listener != null) listener!!.onLoginWithActivation(binding.pinField.trimmedText, activationType)
        }
        // Re-enabled on every path, including when no callback was made.
        binding.continueButton.isEnabled = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseViews()
    }

    override fun onDetach() {
        super.onDetach()
        logDebug(this, "Called", "onDetach", "ActivationPinFragment")
        // Cleared so no callback reaches an activity this fragment is no longer attached to.
        listener = null
    }
}
