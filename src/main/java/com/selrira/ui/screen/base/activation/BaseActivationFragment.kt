/*
 * Abstract activation screen that collects a user ID, an optional tenant ID and an activation
 * code, then passes them to the host activity through ActivationCallback. onAttach binds the host
 * as listener. onCreate reads prefilled values from the arguments. onCreateView inflates the
 * binding, wires click, editor-action and text-change handlers, sets up the secure keyboard and
 * the advertising slider, and finally applies the prefilled data, which can submit on its own.
 * Subclasses decide whether the slider shows, which activation type is reported and how views are
 * released; slider auto-scroll follows the pause, resume and destroy callbacks.
 */
package com.selrira.ui.screen.base.activation

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.selrira.ui.R
import com.selrira.ui.binding.ActivationBinding
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.data.model.UserActivationType
import com.selrira.ui.errorhandler.ErrorDialogBuilder
import com.selrira.ui.format.CommonUtils
import com.selrira.ui.permission.ActionType
import com.selrira.ui.screen.base.KsBaseFragment
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.extensions.askForPermission
import com.selrira.ui.utils.extensions.enableHardening
import com.selrira.ui.utils.extensions.gone
import com.selrira.ui.utils.extensions.hideKeyboard
import com.selrira.ui.utils.extensions.isCameraAvailable
import com.selrira.ui.utils.extensions.isNotNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logInfo
import com.selrira.ui.utils.extensions.runIfActionAllowed
import com.selrira.ui.utils.extensions.runOnUiThread
import com.selrira.ui.utils.extensions.visibleByValue
import com.selrira.ui.utils.prelogin.SelriraSliderView
import com.selrira.ui.utils.prelogin.advertising.adapter.AdvertisingClickListener
import com.selrira.ui.utils.prelogin.data.model.AdvertisingModel.AdvertisingEntity
import com.selrira.ui.views.KsButton
import com.selrira.ui.wrappers.contacts.ServiceNode

abstract class BaseActivationFragment : KsBaseFragment() {

    /**
     * Set in onAttach and cleared in onDetach; callers use safe calls, so callbacks fired after
     * detach are dropped.
     */
    private var listener: ActivationCallback? = null

    private var selriraSliderView: SelriraSliderView? = null

    /**
     * Prefill values taken from the arguments in onCreate; they stay null when there are no
     * arguments or a key is absent.
     */
    private var userIdentifier: KsUserIdentifier? = null
    private var activationCode: String? = null

    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivationBinding

    /**
     * Runs only after the camera permission request grants access; with a usable camera it reports
     * the subclass's activation type to the host, otherwise it shows an error dialog and the host
     * is not notified.
     */
    private fun openQrActivation() =
            this.askForPermission(ActionType.CAMERA) {
                when (isCameraAvailable()) {
                    true -> {
                        logDebug("Called", "openQrActivation", "ActivationFragment")
                        listener?.onActivationTypeSelected(activationType)
                    }
                    false -> ErrorDialogBuilder(baseActivity).run {
                        setMessageRes(R.string.ks_ast_001_activation_useridactivationcode_qr_camera_error)
                        setTitleRes(R.string.ks_ast_001_activation_useridactivationcodeview_qr_scan_camera_error_title)
                        show()
                    }
                }
            }

    /**
     * Builds the identifier with the tenant first and the user second; the tenant field's text is
     * read even when the field is hidden in single-tenant mode.
     */
    private fun performActivation() {

        val userIdVal = binding.userIdField.trimmedText
        val tenantIdVal = binding.tenantIdField.trimmedText
        val activationCodeVal = binding.activationCodeField.trimmedText

        // The code is masked so it never reaches the log, while the user and tenant IDs are logged
        // as entered.
        logDebug("userId = $userIdVal, tenantId = $tenantIdVal, activationCode = ***", "performActivation", "ActivationFragment")

        listener?.onActivationRequested(KsUserIdentifier(tenantIdVal, userIdVal), activationCodeVal, activationType)
    }

    /**
     * Fills only the parts that are present, on the UI thread. Submission happens only when both
     * are present, through the activate button's click listener, which still goes through
     * runIfActionAllowed. Example: an identifier with a null code fills two fields and waits for
     * the user.
     */
    private fun setActivationData(userIdentifier: KsUserIdentifier?, activationCode: String?) {
        logDebug("Called with userIdentifier = $userIdentifier, activationCode = ${if (activationCode != null) "***" else null}", "setActivationData", "ActivationFragment")
        runOnUiThread {
            userIdentifier?.let {
                binding.userIdField.setText(it.userId)
                binding.tenantIdField.setText(it.tenantId)
            }
            activationCode?.let { binding.activationCodeField.setText(it) }
            if (userIdentifier != null && activationCode != null) {
                binding.activateButton.callOnClick()
            }
        }
    }

    private fun setupSecureKeyboard() {
        logDebug("Called", "setupSecureKeyboard", "ActivationFragment")
        // The secureKeyboard!! on the next line relies on this call having just stored a non-null
        // keyboard.
        setSecureKeyboard(createSecureKeyboard(true, binding.activationCodeField))
        bindFieldFocus(true, secureKeyboard!!, binding.scrollView, binding.activationCodeField)
    }

    private fun setupSlider() {
        logDebug("Called with isSliderEnabled = $isSliderEnabled", "setupSlider", "ActivationFragment")
        // The slider is also skipped under Espresso, so instrumented tests see the empty state
        // instead of live advertisements.
        if (isSliderEnabled && !CommonUtils.isEspressoRunning()) {
            selriraSliderView?.setupWithListener(
                baseActivity,
                object : AdvertisingClickListener<AdvertisingEntity> {
                    override fun onThumbnailClick(item: AdvertisingEntity, itemView: View, position: Int) {
                        val caller = baseActivity
                        // A thumbnail opens its link only when the action is allowed and openUrl
                        // is non-empty; null or empty URLs do nothing.
                        caller.runIfActionAllowed {
                            val openUrl = item.openUrl
                            if (openUrl?.isNotEmpty() == true) {
                                caller.openLink(caller, openUrl, true)
                            }
                        }
                    }

                    override fun onServiceNodeClick(item: ServiceNode, itemView: View, position: Int) {
                    }
                }
            )
        } else {
            selriraSliderView?.showEmpty()
        }
    }

    /**
     * Read from the config manager on each access, so button state and focus order follow the
     * current setting.
     */
    private val isMultipleTenantsEnabled: Boolean
        get() = KsAppConfigManager.getInstance().isMultipleTenantsEnabled

    /**
     * Example: user ID "u1" with code "12345" (5 characters) leaves the button disabled; code
     * "123456" enables it in single-tenant mode, while multi-tenant mode also needs a non-empty
     * tenant ID.
     */
    private fun updateActivateButtonState() {
        val isUserIdNotEmpty = binding.userIdField.trimmedText.isNotNullOrEmpty()
        val isActivationCodeNotEmpty = binding.activationCodeField.trimmedText.isNotNullOrEmpty()
        // the activation code needs at least 6 characters
        val isActivationCodeValid = isActivationCodeNotEmpty && binding.activationCodeField.trimmedText.length >= 6
        val isTenantNotEmpty = binding.tenantIdField.trimmedText.isNotNullOrEmpty()
        binding.activateButton.isEnabled = if (isMultipleTenantsEnabled) {
            isUserIdNotEmpty && isActivationCodeValid && isTenantNotEmpty
        } else {
            isUserIdNotEmpty && isActivationCodeValid
        }
    }

    /**
     * Checked by setupSlider to decide between wiring advertisements and showing the empty slider.
     */
    abstract val isSliderEnabled: Boolean

    /**
     * Passed to the listener in the type-selected, activation-requested and cancelled callbacks.
     */
    abstract val activationType: UserActivationType

    /** Whether a PIN is set after this activation. */
    abstract val pinRequired: Boolean

    /**
     * Called from onDestroyView after slider auto-scroll is stopped.
     */
    abstract override fun releaseViews()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with a RuntimeException if the host does not implement ActivationCallback.
        listener = context as? ActivationCallback
                ?: throw RuntimeException("$context must implement ActivationFragmentListener")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        arguments?.let {
            userIdentifier = it.getParcelable<KsUserIdentifier>("NAVIGATOR_ARG_USER_IDENTIFIER")
            activationCode = it.getString("NAVIGATOR_ARG_ACTIVATION_CODE")
        }
    }

    /**
     * Re-attaches the existing secure keyboard to the scroll view and code field and stores the
     * instance returned by attachSecureKeyboard.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setSecureKeyboard(
            attachSecureKeyboard(
                secureKeyboard,
                false,
                binding.scrollView,
                binding.activationCodeField
            )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivationBinding.inflate(layoutInflater)
        val root = binding.rootView.apply {
            enableHardening(true)
        }

        selriraSliderView = root.findViewById(R.id.selrira_slider_view)

        // Tapping the background dismisses the keyboard through both the activity and the
        // fragment's own hideKeyboard.
        binding.rootContainer.setOnClickListener {
            val clickedText = if (it is KsButton) it.text else it.id.toString()
            binding.rootContainer.logDebug("$clickedText is clicked", "onClick", "Extensions")
            activity?.hideKeyboard()
            hideKeyboard()
        }

        binding.apply {
            signUpLabel.visibleByValue(KsAppConfigManager.getInstance().isAnonymousActivationEnabled)
            activationCodeField.setOnClickListener {
                val clickedText = if (it is KsButton) it.text else it.id.toString()
                activationCodeField.logDebug("$clickedText is clicked", "onClick", "Extensions")
                // Scrolls the form down after a delay so the code field stays in view when tapped.
                scrollDownDelayed(binding.scrollView)
            }
            signUpLabel.setOnClickListener {
                val clickedText = if (it is KsButton) it.text else it.id.toString()
                signUpLabel.logDebug("$clickedText is clicked", "onClick", "Extensions")
                // The sign-up label cancels this activation and reports the type, letting the host
                // switch flows.
                baseActivity.runIfActionAllowed { listener?.onActivationCancelled(activationType) }
            }
            scanQrLabel.setOnClickListener {
                val clickedText = if (it is KsButton) it.text else it.id.toString()
                scanQrLabel.logDebug("$clickedText is clicked", "onClick", "Extensions")
                baseActivity.runIfActionAllowed { openQrActivation() }
            }
            activateButton.setOnClickListener {
                val clickedText = if (it is KsButton) it.text else it.id.toString()
                activateButton.logDebug("$clickedText is clicked", "onClick", "Extensions")
                baseActivity.runIfActionAllowed {
                    hideKeyboard()
                    performActivation()
                }
            }
            // In single-tenant mode Next skips the hidden tenant field; returning true consumes
            // the action, and any other action falls through.
            userIdField.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (isMultipleTenantsEnabled) tenantIdField.requestFocus()
                    else activationCodeField.requestFocus()
                    true
                } else false
            }

            tenantIdField.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    activationCodeField.requestFocus()
                    true
                } else false
            }

            // Done on the code field runs the same path as tapping the activate button.
            activationCodeField.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    activateButton.callOnClick()
                    true
                } else false
            }
            // Any change in any of the three fields recomputes the button state; a null sequence
            // is ignored.
            listOf(userIdField, tenantIdField, activationCodeField).forEach {
                it.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {}
                    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                        if (charSequence != null) {
                            updateActivateButtonState()
                        }
                    }
                })
            }

            if (!isMultipleTenantsEnabled) {
                tenantIdField.gone()
            }
        }

        // setActivationData runs last, so the text watchers are already attached when prefilled
        // text arrives and the button state matches the filled fields before any auto-submit.
        setupSecureKeyboard()
        setupSlider()
        setActivationData(userIdentifier, activationCode)

        return binding.rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopped again here because auto-scroll is also stopped in onPause and onDestroyView,
        // covering each exit path.
        selriraSliderView?.stopAutoScroll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        selriraSliderView?.stopAutoScroll()
        releaseViews()
    }

    override fun onDetach() {
        super.onDetach()
        logInfo("Called", "onDetach", "ActivationFragment")
        // Cleared here so the fragment keeps no reference to the detached activity.
        listener = null
    }

    override fun onPause() {
        super.onPause()
        selriraSliderView?.stopAutoScroll()
    }

    override fun onResume() {
        super.onResume()
        // Advertisements are fetched on each resume, matching the auto-scroll stop in onPause.
        selriraSliderView?.fetchAdvertisements()
    }
}
