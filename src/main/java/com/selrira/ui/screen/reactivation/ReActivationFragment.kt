/*
 * Runs the reactivation screen, which shows the user's avatar, name and tenant label above an
 * activation-code field and passes a validated code to the host's LoginActivationCallback. The
 * host must implement that callback (onAttach throws otherwise), and onCreate reads the user
 * identifier and an optional preset code from the arguments. onCreateView binds the views, wires
 * the click, editor and text listeners and the advertising slider, then calls setActivationData.
 * setActivationData loads contact data in a callback and fills the labels on the UI thread. If a
 * preset code was given, it types the code into the field and clicks the activate button, which
 * runs the same validation as a manual tap.
 */
package com.selrira.ui.screen.reactivation

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.selrira.ui.KsAlertBuilder
import com.selrira.ui.R
import com.selrira.ui.binding.ReactivationBinding
import com.selrira.ui.behavior.ReactivationInputCheck
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.data.model.UserActivationType
import com.selrira.ui.data.repository.ContactDataRepository
import com.selrira.ui.format.CommonUtils
import com.selrira.ui.permission.ActionType
import com.selrira.ui.screen.base.KsBaseFragment
import com.selrira.ui.screen.login.callback.LoginActivationCallback
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.extensions.askForPermission
import com.selrira.ui.utils.extensions.enableHardening
import com.selrira.ui.utils.extensions.isNotNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logTrace
import com.selrira.ui.utils.extensions.runIfActionAllowed
import com.selrira.ui.utils.extensions.runOnUiThread
import com.selrira.ui.utils.extensions.toBitmap
import com.selrira.ui.utils.extensions.visibleByValue
import com.selrira.ui.utils.prelogin.SelriraSliderView
import com.selrira.ui.utils.prelogin.advertising.adapter.AdvertisingClickListener
import com.selrira.ui.utils.prelogin.data.model.AdvertisingModel
import com.selrira.ui.utils.widgets.KsNameInitialsCircularImageView
import com.selrira.ui.views.KsButton
import com.selrira.ui.views.KsLabel
import com.selrira.ui.wrappers.contacts.ServiceNode

class ReActivationFragment : KsBaseFragment() {

    /**
     * Set in onAttach and cleared in onDetach; every use goes through ?., so events that arrive
     * while detached are dropped.
     */
    private var listener: LoginActivationCallback? = null
    private lateinit var binding: ReactivationBinding

    private lateinit var avatarView: KsNameInitialsCircularImageView
    private lateinit var userNameLabel: KsLabel
    private lateinit var userTenantLabel: KsLabel
    /**
     * Looked up in onCreateView; setupSlider dereferences it with !!, while the lifecycle methods
     * use ?. and tolerate null.
     */
    private var sliderView: SelriraSliderView? = null

    /**
     * Both fields are first filled from the arguments in onCreate, then assigned again by
     * setActivationData with the same values.
     */
    private var userIdentifier: KsUserIdentifier? = null
    private var activationCode: String? = null


    override val toolbarTitleRes: Int = R.string.ks_ast_007_reactivation_useridactivationcodeview_title
    override val isToolbarVisible: Boolean = true
    override val hasInfoMenu: Boolean = true

    /** The views are bound again in onCreateView; nothing else is held. */
    override fun releaseViews() {}

    /**
     * The listener hears about the QR choice only from inside the lambda given to askForPermission
     * for the camera.
     */
    private fun openQrActivation() {
        this@ReActivationFragment.askForPermission(ActionType.CAMERA) {
            listener?.onActivationTypeSelected(UserActivationType.REACTIVATION)
        }
    }

    // 1. Reactivate Button:
    private fun reactivateClicked() {
        logDebug(this, "Called", "reactivateClicked", "ReActivationFragment")

        // Validate the user input:
        val rawInput = binding.activationCodeField.text?.toString()
        // rawInput may be null when the field has no text; the validator receives it unchanged.
        val inputResult = ReactivationInputCheck.validate(rawInput)
        // Only kValid leads to a request; every other result shows an alert built from that
        // result.
        if (inputResult == ReactivationInputCheck.ReactivationInputCheckResult.kValid) {
            logTrace(this, "ReactivationInputCheck($inputResult)", "reactivateClicked", "ReActivationFragment")
            // The code sent is the validated field text (a preset code was put into the field).
            // userIdentifier!! throws if no identifier was ever set.
            listener?.onActivationRequested(
                userIdentifier!!,
                rawInput ?: "",
                UserActivationType.REACTIVATION
            )


        } else {
            logTrace(this, "ReactivationInputCheck($inputResult)", "reactivateClicked", "ReActivationFragment")
            // The alert's callback re-enables the activate button so the user can try again after
            // correcting the code.
            applyOptions(
                KsAlertBuilder(
                    baseActivity,
                    ReactivationInputCheck(context).getErrorMessage(inputResult)
                ) {
                    binding.activateButton.isEnabled = true
                }
            )
        }
    }

    private fun setActivationData(userId: KsUserIdentifier?, activationCode: String?) {
        // A non-empty code is logged as "****"; a null or empty code is printed as it is.
        logDebug(
            this,
            "userId = [$userId], activationCode = [${if (activationCode.isNotNullOrEmpty()) "****" else activationCode}]",
            "setActivationData",
            "ReActivationFragment"
        )
        this.userIdentifier = userId
        this.activationCode = activationCode

        // With a null userId nothing below runs, so the labels and the avatar keep whatever the
        // layout gave them.
        userId?.let { ksUserIdentifier ->
            val ksuid = if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled) {
                userId
            } else {
                KsUserIdentifier(KsAppConfigManager.getInstance().defaultEcoId, ksUserIdentifier.userId)
            }

            ksuid?.let { it ->
                ContactDataRepository().getLoggedInContactData(it) { loggedInContactData ->
                    runOnUiThread {
                        // Uses the same tenant rule as the lookup key. userId cannot be null
                        // inside this let, so the null branch never yields null.
                        userTenantLabel.text = if (userId == null) null else if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled) {
                            userId.toString()
                        } else {
                            KsUserIdentifier(
                                KsAppConfigManager.getInstance().defaultEcoId,
                                userId.userId
                            ).toString()
                        }

                        // The full name is shown only when both first and last name are non-empty.
                        // For example, "Ann" and "Lee" become "Ann Lee". Otherwise the label shows
                        // the contact's user id, and both inner branches take .userId, so the eco
                        // id chosen there does not change the text.
                        userNameLabel.text = if (loggedInContactData != null) {
                            if (loggedInContactData.member != null && loggedInContactData.member.firstName.isNotNullOrEmpty() &&
                                loggedInContactData.member.lastName.isNotNullOrEmpty()
                            ) {
                                "${loggedInContactData.member.firstName} ${loggedInContactData.member.lastName}".trim()
                            } else {
                                if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled) {
                                    KsUserIdentifier(
                                        loggedInContactData.ecoId,
                                        loggedInContactData.userId
                                    )
                                } else {
                                    KsUserIdentifier(
                                        "",
                                        loggedInContactData.userId
                                    )
                                }.userId
                            }
                        } else {
                            // If no contact data came back, the label falls back to the user part
                            // of the identifier that was passed in.
                            userId.userId.toString()
                        }

                        // The avatar gets a null bitmap when there is no contact data or the
                        // contact has no display icon.
                        avatarView.setBitmap(
                            if (loggedInContactData != null) {
                                loggedInContactData.displayIcon?.toBitmap()
                            } else {
                                null
                            }
                        )

                        // The preset code is auto-submitted only after the lookup returns, so the
                        // labels are filled first. callOnClick goes through
                        // ReactivateClickListener, which hides the keyboard and validates exactly
                        // as a manual tap does.
                        if (activationCode.isNotNullOrEmpty()) {
                            binding.activationCodeField.setText(activationCode)
                            binding.activateButton.callOnClick()
                        }
                    }
                }
            }
        }
    }

    private fun setupSlider() {
        // Under Espresso the slider gets no click listener at all.
        if (!CommonUtils.isEspressoRunning()) {
            sliderView!!.setupWithListener(baseActivity, object : AdvertisingClickListener<AdvertisingModel.AdvertisingEntity> {

                override fun onThumbnailClick(item: AdvertisingModel.AdvertisingEntity, itemView: View, position: Int) {
                    baseActivity.runIfActionAllowed {
                        // A link opens only for a non-empty URL, and only when runIfActionAllowed
                        // lets the block run.
                        if (item.openUrl != null && !TextUtils.isEmpty(item.openUrl)) {
                            baseActivity.openLink(baseActivity, item.openUrl ?: "", true)
                        }
                    }
                }

                // Service-node clicks are ignored on this screen.
                override fun onServiceNodeClick(item: ServiceNode, itemView: View, position: Int) {}

            })
        }
    }

    /**
     * The info item opens home, but the superclass result is always returned, so this method never
     * reports the item as consumed by itself.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        baseActivity.runIfActionAllowed {
            when (item.itemId) {
                R.id.ks_menu_info -> {
                    navigationHelper?.openHome()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    ///////////////////////////////////////////////////////////////////////////
    // BaseFragment
    ///////////////////////////////////////////////////////////////////////////

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement LoginActivationCallback; any other host fails at attach
        // time.
        if (context is LoginActivationCallback) {
            listener = context
        } else {
            throw RuntimeException("$context must implement ReActivationFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the info menu never appears.
        setHasOptionsMenu(true)
        // With no arguments, both fields stay null, and setActivationData later fills nothing.
        arguments?.let { b ->
            userIdentifier = b.getParcelable("NAVIGATOR_ARG_USER_IDENTIFIER")
            activationCode = b.getString("NAVIGATOR_ARG_ACTIVATION_CODE")
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The secure keyboard is attached again for the new configuration, using the existing
        // keyboard, the scroll view and the code field.
        secureKeyboard = attachSecureKeyboard(
            secureKeyboard,
            false,
            binding.scrollView,
            binding.activationCodeField
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.ks_selrira_info_white_menu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layoutInflater and no container; the root is returned
        // without being attached.
        binding = ReactivationBinding.inflate(layoutInflater)

        binding.rootView.let { rootView ->

            rootView.enableHardening(true)

            ////
            // Find the views in the root view
            ////
            sliderView = rootView.findViewById(R.id.selrira_slider_view)
            avatarView = rootView.findViewById(R.id.ks_id_img_avatar)
            userNameLabel = rootView.findViewById(R.id.ks_id_user_name_lastname)
            userTenantLabel = rootView.findViewById(R.id.ks_id_user_and_tenant_id)

            // The keyboard must exist before bindFieldFocus, which dereferences it with !!.
            secureKeyboard = createSecureKeyboard(true, binding.activationCodeField)
            bindFieldFocus(true, secureKeyboard!!, binding.scrollView, binding.activationCodeField)

            ////
            // Setup
            ////
            binding.activationCodeField.let { view ->
                view.setOnClickListener(EditTextClickListener(view, this))
            }
            // Pressing Done on the keyboard goes through EditorActionListener, which clicks the
            // same activate button.
            binding.activationCodeField.let { view ->
                view.setOnEditorActionListener(EditorActionListener(binding))
            }
            // The watcher controls whether the activate button is enabled as the user types.
            binding.activationCodeField.let { view ->
                view.addTextChangedListener(ActivationCodeWatcher(binding))
            }
            // The activate button runs the hide-keyboard and validate path in
            // ReactivateClickListener.
            binding.activateButton.let { view ->
                view.setOnClickListener(ReactivateClickListener(view, this))
            }
            binding.signUpLabel.let { view ->
                view.setOnClickListener(SignUpClickListener(view, this))
            }
            binding.scanQrLabel.let { view ->
                view.setOnClickListener(QrActivationClickListener(view, this))
            }

            // Setup the Sign-Up action label, hide in case is not allowed:
            binding.signUpLabel.visibleByValue(KsAppConfigManager.getInstance().isPasswordRecoveryEnabled ||
                KsAppConfigManager.getInstance().tenants.firstOrNull()?.passwordRecoveryWebviewUrl.isNotNullOrEmpty())

            // The slider must be set up after its view is found above, because setupSlider uses
            // !!.
            setupSlider()

            // Called last so the labels, avatar and listeners all exist before the callback writes
            // to them or clicks the button.
            setActivationData(userIdentifier, activationCode)
        }

        return binding.rootView
    }

    ///////////////////////////////////////////////////////////////////////////
    // Text Watcher Classes
    ///////////////////////////////////////////////////////////////////////////

    private class ActivationCodeWatcher(var binding: ReactivationBinding) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {}

        /**
         * A null sequence leaves the button as it is. Otherwise the button is enabled only at six
         * or more characters: "12345" disables it and "123456" enables it.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            s?.toString()?.let { it ->
                binding.activateButton.isEnabled = (it.isNotNullOrEmpty() && it.length >= 6)
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // View Event Click/Touch Classes
    ///////////////////////////////////////////////////////////////////////////

    private class EditorActionListener(var binding: ReactivationBinding) : TextView.OnEditorActionListener {
        /**
         * Only IME_ACTION_DONE is handled and reported as consumed; any other action returns false
         * and gets default handling.
         */
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            return when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    binding.activateButton.callOnClick()
                    true
                }
                else -> false
            }
        }
    }

    private class EditTextClickListener(var target: View, var fragment: ReActivationFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            logDebug(target, "${if (view is KsButton) view.text else view.id} is clicked", "onClick", "Extensions")
            // Tapping the field scrolls the form down after a delay, via the fragment's scroll
            // view.
            fragment.scrollDownDelayed(fragment.binding.scrollView)
        }
    }

    private class ReactivateClickListener(var target: View, var fragment: ReActivationFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            logDebug(target, "${if (view is KsButton) view.text else view.id} is clicked", "onClick", "Extensions")
            // The keyboard is hidden before validation, so an error alert is not covered by it.
            fragment.hideKeyboard()
            fragment.reactivateClicked()
        }
    }

    /**
     * Reports the choice as a cancellation of reactivation, and the host decides where to go next.
     */
    private class SignUpClickListener(var target: View, var fragment: ReActivationFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            logDebug(target, "${if (view is KsButton) view.text else view.id} is clicked", "onClick", "Extensions")
            // 3. Sign Up:
            fragment.listener?.onActivationCancelled(UserActivationType.REACTIVATION)
        }
    }

    private class QrActivationClickListener(var target: View, var fragment: ReActivationFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            logDebug(target, "${if (view is KsButton) view.text else view.id} is clicked", "onClick", "Extensions")
            // The QR path is gated twice: first by runIfActionAllowed and then by the camera
            // permission in openQrActivation.
            fragment.baseActivity.runIfActionAllowed {
                // 5. Scan QR Code:
                fragment.openQrActivation()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Auto-scroll is stopped here and again in onPause and onDestroy; repeated calls follow
        // the same path each time.
        sliderView?.stopAutoScroll()
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the host reference stops clicks that arrive after detach from reaching it.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        // Advertisements are fetched again on every resume, because pause stops the slider's
        // auto-scroll.
        sliderView?.fetchAdvertisements()
    }

    override fun onPause() {
        super.onPause()
        sliderView?.stopAutoScroll()
    }

    override fun onDestroy() {
        super.onDestroy()
        sliderView?.stopAutoScroll()
    }
}
