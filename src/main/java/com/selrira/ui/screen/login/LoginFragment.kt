/*
 * Shows a login screen for one known user and collects the PIN through a secure keyboard. onCreate
 * reads either a user identifier or contact metadata from the arguments, and onCreateView uses
 * that to fill the avatar, name and user/tenant labels. On each resume a BiometricOperations
 * helper reports the fingerprint-enabled user to onUserIdentified, which decides whether to show
 * the fingerprint input and start the fingerprint flow. Each outcome, whether PIN submit, switch
 * account, forgot PIN or fingerprint, goes to the host through LoginCallback. When multiple
 * tenants are disabled, identifiers are rebuilt with the configured default ecoId before being
 * compared or shown.
 */
package com.selrira.ui.screen.login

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
import androidx.appcompat.app.AppCompatActivity
import com.selrira.ui.KsTraceEvent
import com.selrira.ui.R
import com.selrira.ui.binding.LoginBinding
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.data.repository.ContactDataRepository
import com.selrira.ui.format.CommonUtils
import com.selrira.ui.screen.base.KsBaseFragment
import com.selrira.ui.screen.login.callback.LoginCallback
import com.selrira.ui.screen.navigation.NavigationActivity
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.biometric.BiometricOperations
import com.selrira.ui.utils.extensions.enableHardening
import com.selrira.ui.utils.extensions.gone
import com.selrira.ui.utils.extensions.isNotNullOrEmpty
import com.selrira.ui.utils.extensions.isNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.runIfActionAllowed
import com.selrira.ui.utils.extensions.runOnUiThread
import com.selrira.ui.utils.extensions.setDefaultAvatar
import com.selrira.ui.utils.extensions.toBitmap
import com.selrira.ui.utils.extensions.toDebugString
import com.selrira.ui.utils.extensions.visible
import com.selrira.ui.utils.managers.KsSharedPreferences
import com.selrira.ui.utils.prelogin.SelriraSliderView
import com.selrira.ui.utils.prelogin.advertising.adapter.AdvertisingClickListener
import com.selrira.ui.utils.prelogin.data.model.AdvertisingModel
import com.selrira.ui.utils.widgets.KsNameInitialsCircularImageView
import com.selrira.ui.views.KsButton
import com.selrira.ui.views.KsImageView
import com.selrira.ui.views.KsLabel
import com.selrira.ui.wrappers.contacts.ServiceNode
import com.selrira.wrapper.events.ContactMetaData

class LoginFragment : KsBaseFragment(), BiometricOperations.FingerPrintOperationListener {
    /**
     * Assigned in onCreateView; any method reading it earlier, including onConfigurationChanged,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: LoginBinding
    /**
     * Every use goes through a safe call, so slider setup, ad fetching and auto-scroll stopping
     * are skipped when the layout lookup returned nothing.
     */
    private var sliderView: SelriraSliderView? = null
    private lateinit var userAvatarView: KsNameInitialsCircularImageView
    private lateinit var userNameLabel: KsLabel
    private lateinit var userAndTenantLabel: KsLabel
    private lateinit var switchUserImageView: KsImageView

    private var loginListener: LoginCallback? = null
    /**
     * Set from the arguments in onCreate; stays null when the arguments carry contact metadata
     * instead.
     */
    private var userIdentifier: KsUserIdentifier? = null
    /**
     * Last value delivered to onUserIdentified; updateFingerprintToggle shows the fingerprint
     * input only when both this and userIdentifier are non-null.
     */
    private var fingerprintUserIdentifier: KsUserIdentifier? = null
    /**
     * Only set when the arguments lack the user identifier key, because onCreate checks that key
     * first.
     */
    private var contactMetaData: ContactMetaData? = null


    private var biometricOperations: BiometricOperations? = null
    private val fingerprintAllowed : Boolean = false
    override val hasInfoMenu: Boolean = true

    /** The views are bound again in onCreateView; nothing else is held. */
    override fun releaseViews() {}
    override val toolbarTitleRes: Int = R.string.ks_ast_015_login_view_title

    override val isToolbarVisible: Boolean = true

    /**
     * Fails fast at attach time if the host is not a LoginCallback, so every later callback can
     * rely on loginListener having been the host.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LoginCallback) {
            loginListener = context
        } else {
            throw RuntimeException("$context must implement LoginFragmentListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that listener events arriving after detach reach no host, since every call
        // uses a safe call.
        loginListener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called at all.
        setHasOptionsMenu(true)
        val bundle = arguments
        if (bundle != null) {
            // If both keys are present, the identifier wins and the metadata is never read.
            if (bundle.containsKey("NAVIGATOR_ARG_USER_IDENTIFIER")) {
                userIdentifier = bundle.getParcelable<KsUserIdentifier>("NAVIGATOR_ARG_USER_IDENTIFIER")
            } else if (bundle.containsKey("NAVIGATOR_ARG_USER_CONTACT_META_DATA")) {
                contactMetaData = bundle.getSerializable("NAVIGATOR_ARG_USER_CONTACT_META_DATA") as ContactMetaData?
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds the secure keyboard against the scroll view and PIN field for the new
        // configuration, replacing the stored instance.
        secureKeyboard = attachSecureKeyboard(
            secureKeyboard,
            false, binding.scrollView, binding.pinField
        )

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        logDebug("Called", "onCreateView", "On KsFragment + LoginFragment")
         // Inflates with the fragment's own layoutInflater and no parent; the container argument
         // is not used.
         binding = LoginBinding.inflate(layoutInflater)
        binding.rootView.enableHardening(true)

        sliderView = binding.rootView.findViewById(R.id.selrira_slider_view)
        userAvatarView = binding.rootView.findViewById(R.id.ks_id_img_avatar)
        userNameLabel = binding.rootView.findViewById(R.id.ks_id_user_name_lastname)
        userAndTenantLabel = binding.rootView.findViewById(R.id.ks_id_user_and_tenant_id)
        switchUserImageView = binding.rootView.findViewById(R.id.ks_id_img_switch_account)
        // Must run before bindFieldFocus, which takes the keyboard with a non-null assertion.
        secureKeyboard = createSecureKeyboard(false, binding.pinField)
        bindFieldFocus(
            true, secureKeyboard!!, binding.scrollView,
            binding.pinField
        )
        //dont show eye icon if fingerprint is enabled
        binding.pinInputLayout.isPasswordVisibilityToggleEnabled = !KsSharedPreferences.getInstance().isFingerprintEnabled()
        // The Done key triggers a click on the login button, so keyboard submit and button tap
        // share the same guard and path.
        binding.pinField.setOnEditorActionListener(ImeSearchActionListener(binding))
        // Enables login only for non-empty text, and offers the fingerprint input only while the
        // field is empty.
        binding.pinField.addTextChangedListener(PinTextWatcher(binding, this))
        binding.pinField.setOnClickListener(PinFieldClickListener(binding.pinField, binding, this))
        binding.loginButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(clickedView: View?) {
                val label = if (clickedView is KsButton) clickedView.text else clickedView?.id
                binding.loginButton.logDebug("$label is clicked", "onClick", "Extensions")
                // Runs only when the base activity allows actions; the host must be a
                // NavigationActivity or the cast throws ClassCastException.
                this@LoginFragment.baseActivity.runIfActionAllowed {
                    (activity as NavigationActivity).hideSecureKeyboard()
                    this@LoginFragment.login()
                }
            }
        })
        binding.forgotPinLabel.setOnClickListener(ProfileClickListener(binding.forgotPinLabel, this))
        switchUserImageView.visible()
        switchUserImageView.setOnClickListener(SwitchAccountClickListener(switchUserImageView, binding, this))
        // An identifier without metadata loads the contact data asynchronously; every other case
        // shows the metadata as given, including null, which falls to the identifier-based branch
        // of fillUserProfileWithContactMetaData.
        if (userIdentifier != null && contactMetaData == null) {
            logDebug("fillUserProfileDetails", "onCreateView", "LoginFragment")
            fillUserProfileDetails(userIdentifier)
        } else {
            logDebug("fillUserProfileWithContactMetaData", "onCreateView", "LoginFragment")
            fillUserProfileWithContactMetaData(contactMetaData)
        }
        return binding.rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        logDebug("Called", "onActivityCreated", "LoginFragment")
        // Created here rather than at construction because it needs the activity; onResume uses a
        // safe call, so an earlier resume does nothing.
        biometricOperations = BiometricOperations(this@LoginFragment.baseActivity as AppCompatActivity)
        setupSlider()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.ks_selrira_info_white_menu, menu)
    }

    override fun onResume() {
        super.onResume()
        // Queries again on every resume; the answer arrives in onUserIdentified.
        biometricOperations?.fetchFingerPrintEnabledUserId(this)
        // Reloads ads on every resume; auto-scroll is stopped in onPause, onStop and onDestroy.
        sliderView?.fetchAdvertisements()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        this@LoginFragment.baseActivity.runIfActionAllowed {
            // The info item opens home only when actions are allowed; the return value always
            // comes from the base implementation.
            if (item.itemId == R.id.ks_menu_info) navigationHelper?.openHome()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        sliderView?.stopAutoScroll()
    }

    override fun onDestroy() {
        super.onDestroy()
        sliderView?.stopAutoScroll()
    }

    override fun onPause() {
        super.onPause()
        sliderView?.stopAutoScroll()
    }

    /**
     * Stores the reported user, then compares it with the screen's user. With multiple tenants
     * disabled, both sides are rebuilt with the default ecoId, so only user IDs matter. For
     * example, (A, "u1") and (B, "u1") both become (default, "u1") and match. With multiple
     * tenants enabled, the whole identifier must match. A null reported user makes the right side
     * null, so there is no match. The fingerprint preference must also be on.
     */
    override fun onUserIdentified(fingerPrintEnabledUserIdentifier: KsUserIdentifier?) {
        this.fingerprintUserIdentifier = fingerPrintEnabledUserIdentifier
        if (userIdentifier != null) {
            logDebug(
                "biometricUserIdentifier = [" + userIdentifier + "]" +
                    "\nbiometricUserIdentifier.realUserIdentifier = [" + (if (!KsAppConfigManager.getInstance().isMultipleTenantsEnabled) KsUserIdentifier(
                            KsAppConfigManager.getInstance().defaultEcoId, userIdentifier!!.getUserId()
                        ) else userIdentifier
                    ) + "]" +
                    "\nfingerPrintEnabledUserIdentifier = [" + fingerPrintEnabledUserIdentifier + "]" +
                    "\nare equal? = [" + (userIdentifier == fingerPrintEnabledUserIdentifier) + "]",
                "getFingerPrintEnabledUserId", "LoginFragment"
            )
            if ((if (!KsAppConfigManager.getInstance().isMultipleTenantsEnabled) KsUserIdentifier(
                        KsAppConfigManager.getInstance().defaultEcoId, userIdentifier!!.getUserId()
                    ) else userIdentifier) == (if (fingerPrintEnabledUserIdentifier != null) if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled) fingerPrintEnabledUserIdentifier else KsUserIdentifier(
                        KsAppConfigManager.getInstance().defaultEcoId, fingerPrintEnabledUserIdentifier.getUserId()
                    ) else null) &&
                KsSharedPreferences.getInstance().isFingerprintEnabled()
            ) {
                logDebug("Both are equal", "getFingerPrintEnabledUserId", "LoginFragment")
                // Shows the fingerprint input, launches the flow at once, and lets taps on the
                // input launch it again.
                updateFingerprintToggle(true)
                launchFingerprintDialog()
                binding.fingerprintInput.setOnClickListener(
                    FingerprintClickListener(
                        binding.fingerprintInput,
                        this,
                        fingerPrintEnabledUserIdentifier
                    )
                )
            } else {
                logDebug(
                    "Fingerprint enabled for a different user, hiding the dialog",
                    "getFingerPrintEnabledUserId",
                    "LoginFragment"
                )
                // Also reached when the user IDs match but the fingerprint preference is off.
                updateFingerprintToggle(false)
            }
        } else {
            logDebug("User identifier is null", "getFingerPrintEnabledUserId", "LoginFragment")
            updateFingerprintToggle(false)
        }
    }

    /**
     * Runs on the UI thread and has three outcomes. If either identifier is missing and the eye
     * toggle is already on, nothing changes. If showToggle is true, the normalized screen user
     * equals fingerprintUserIdentifier and the preference is on, the fingerprint input replaces
     * the eye toggle. Every other case falls through to the reset at the end. Unlike
     * onUserIdentified, only the screen user is normalized here; fingerprintUserIdentifier is
     * compared as stored.
     */
    private fun updateFingerprintToggle(showToggle: Boolean) {
        runOnUiThread {
            if (userIdentifier == null || fingerprintUserIdentifier == null) {
                logDebug(
                    StringBuilder()
                        .append("userIdentifier was ")
                        .append(if (userIdentifier == null) "null" else "not null")
                        .append("\nfingerPrintEnabledUserIdentifier was  ")
                        .append(if (fingerprintUserIdentifier != null) "not null" else "null")
                        .toString(), "changeFingerprintToggle", "LoginFragment")

                // Returns early only when the toggle is already enabled; otherwise it falls
                // through to the reset so the fingerprint input gets hidden.
                if (binding.pinInputLayout.isPasswordVisibilityToggleEnabled) {
                    return@runOnUiThread
                }
            } else {
                logDebug(
                    StringBuilder()
                        .append("showToggle = [")
                        .append(showToggle)
                        .append("]\n")
                        .append("->userIdentifier = [")
                        .append(userIdentifier)
                        .append("]\n")
                        .append("->userIdentifier.realUserIdentifier = [")
                        .append(
                            if (!KsAppConfigManager.getInstance().isMultipleTenantsEnabled) KsUserIdentifier(
                                KsAppConfigManager.getInstance().defaultEcoId, userIdentifier!!.getUserId())
                            else userIdentifier
                        )
                        .append("]\n")
                        .append("-> fingerPrintEnabledUserIdentifier = [")
                        .append(fingerprintUserIdentifier)
                        .append("]\n")
                        .append("-> isFingerprintEnabledByUser = [")
                        .append(KsSharedPreferences.getInstance().isFingerprintEnabled())
                        .append(']')
                        .toString(), "changeFingerprintToggle", "LoginFragment"
                )
                if (showToggle) {
                    // Same normalization as in onUserIdentified: with multiple tenants off, only
                    // the user ID of the screen user is kept, paired with the default ecoId.
                    val user =  if (!KsAppConfigManager.getInstance().isMultipleTenantsEnabled) KsUserIdentifier(
                        KsAppConfigManager.getInstance().defaultEcoId, userIdentifier!!.userId) else userIdentifier!!
                    if (user == fingerprintUserIdentifier &&
                        KsSharedPreferences.getInstance().isFingerprintEnabled()) {
                        logDebug("Both are equal", "getFingerPrintEnabledUserId", "LoginFragment")
                        binding.pinInputLayout.isPasswordVisibilityToggleEnabled = false
                        binding.fingerprintInput.visible()
                        return@runOnUiThread
                    }
                }
                logDebug(
                    "Fingerprint enabled for a different user, hiding the dialog",
                    "getFingerPrintEnabledUserId",
                    "LoginFragment"
                )
            }

            // Reset block, reached by a mismatch, by showToggle being false, or by a missing
            // identifier while the toggle was off.
            binding.pinInputLayout.isPasswordVisibilityToggleEnabled = true
            binding.fingerprintInput.gone()
            binding.pinField.clearCompoundDrawables()
        }
    }

    /**
     * Asynchronous: the repository callback passes its possibly null result to
     * fillUserProfileWithContactMetaData, which moves to the UI thread itself. A null argument
     * does nothing, so the labels keep their layout values.
     */
    private fun fillUserProfileDetails(userIdentifier: KsUserIdentifier?) {
        logDebug("Filling user details for user = $userIdentifier", "fillUserProfileDetails", "LoginFragment")
        if (userIdentifier != null) {
            // The lookup key follows the tenant setting: with multiple tenants disabled, it is the
            // default ecoId plus the user ID.
            val tenantDependentIdentifier = if (!KsAppConfigManager.getInstance().isMultipleTenantsEnabled)  KsUserIdentifier(
                KsAppConfigManager.getInstance().defaultEcoId,  userIdentifier.userId) else userIdentifier
            ContactDataRepository().getLoggedInContactData(tenantDependentIdentifier) { contactMetaData: ContactMetaData? ->
                logDebug("contactMetaData = [" + contactMetaData.toDebugString() + "]", "fillUserProfileDetails", "LoginFragment")
                fillUserProfileWithContactMetaData(
                    contactMetaData
                )
            }
        }
    }

    /**
     * Runs on the UI thread. The name label shows "first last", trimmed, when both parts are
     * non-empty. For example, "Ana" and "Ruiz" become "Ana Ruiz". Otherwise it falls back to the
     * user ID.
     */
    private fun fillUserProfileWithContactMetaData(contactMetaData: ContactMetaData?) {
        logDebug("contactMetaData = [" + (contactMetaData?.toDebugString()) + "]", "fillUserProfileDetails", "LoginFragment")
        runOnUiThread {
            if (contactMetaData != null) {
                var preferredUsername: String? = null
                val member = contactMetaData.member
                if (member != null && member.firstName.isNotNullOrEmpty() && member.lastName.isNotNullOrEmpty()) {
                    preferredUsername = (member.firstName + " " + member.lastName).trim()
                }

                if (preferredUsername == null){
                    // Either branch yields contactMetaData.userId, since only userId is read from
                    // this identifier.
                    val user : KsUserIdentifier = if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled) KsUserIdentifier(contactMetaData.ecoId, contactMetaData.userId) else KsUserIdentifier("", contactMetaData.userId)
                    preferredUsername = user.userId
                }
                userNameLabel.text = preferredUsername
                val tenantDependentIdentifier = if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled) KsUserIdentifier(contactMetaData.ecoId, contactMetaData.userId) else KsUserIdentifier("", contactMetaData.userId)
                // With multiple tenants enabled, the label shows the metadata's own ecoId and user
                // ID; otherwise it shows the default ecoId with the metadata's user ID.
                userAndTenantLabel.text  = if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled) tenantDependentIdentifier.toString() else KsUserIdentifier(KsAppConfigManager.getInstance().defaultEcoId, tenantDependentIdentifier.userId).toString()

                // A stored display icon is decoded to a bitmap; without one, the default avatar is
                // shown.
                val serializedPortraitIcon = contactMetaData.getDisplayIcon()
                if (serializedPortraitIcon != null) {
                    userAvatarView.setAvatarBitmap(serializedPortraitIcon.toBitmap())
                } else  userAvatarView.setDefaultAvatar()
            } else {
                // Falls back to the field userIdentifier, not the argument. If that is null too,
                // both labels read "null", because toString is called on a null value.
                logError("contactMetaData was null", "fillUserProfileDetails", "LoginFragment")
                userNameLabel.text = userIdentifier?.userId.toString()
                userAndTenantLabel.text = (userIdentifier?.let {
                    if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled) it
                    else KsUserIdentifier(KsAppConfigManager.getInstance().defaultEcoId, it.userId)
                }).toString()
                switchUserImageView.visible()
                userAvatarView.setDefaultAvatar()
            }
        }
    }

    /**
     * Skipped while Espresso is running. A thumbnail tap opens its openUrl only when actions are
     * allowed and the URL is non-null and non-empty; service node taps are ignored.
     */
    private fun setupSlider() {
        if (!CommonUtils.isEspressoRunning()) {
            sliderView?.setupWithListener(this@LoginFragment.baseActivity,
                object : AdvertisingClickListener<AdvertisingModel.AdvertisingEntity>{
                    override fun onThumbnailClick(item: AdvertisingModel.AdvertisingEntity, itemView: View, position: Int) {
                        val activity = this@LoginFragment.baseActivity
                        activity.runIfActionAllowed {
                            if (item.openUrl != null && !TextUtils.isEmpty(item.openUrl))
                                activity.openLink(activity, item.openUrl?:"",
                                    true)
                        }
                    }
                    override fun onServiceNodeClick(item: ServiceNode, itemView: View, position: Int) {}
                }
            )
        }
    }

    /**
     * Starts the named trace, then passes the trimmed PIN text to the host's onLoginError
     * callback; once detached, nothing is sent.
     */
    private fun login() {
            KsTraceEvent.getInstance().traceStart("ks_LoginTrace")
        loginListener?.onLoginError(binding.pinField.trimmedText)
    }

    /**
     * The non-null assertion holds on the shown call paths: onUserIdentified calls this only after
     * checking userIdentifier, and the fingerprint click listener is installed only on that path.
     */
    private fun launchFingerprintDialog() {
        logDebug("Launch finger print dialog for user : $userIdentifier ", "launchFingerprintDialog", "LoginFragment")
            loginListener?.onUserIdentifierSelected(userIdentifier!!)
    }

    /**
     * Re-evaluates the screen on every text change. For example, typing "1" enables login and
     * calls updateFingerprintToggle(false), which hides the fingerprint input. Clearing back to
     * empty disables login and asks for the fingerprint input again.
     */
    class PinTextWatcher(private val binding: LoginBinding?, private val fragment: LoginFragment?) : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            if (charSequence != null) {
                val text = charSequence.toString()
                binding?.loginButton?.isEnabled = text.isNotNullOrEmpty()
                fragment?.updateFingerprintToggle(text.isNullOrEmpty())
            }
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * Asks the host for a different login, only when the base activity currently allows actions.
     */
    class SwitchAccountClickListener (private  val boundView: View, private val binding: LoginBinding, private val fragment: LoginFragment): View.OnClickListener {
        override fun onClick(clickedView: View?) {
            val label = if (clickedView is KsButton) clickedView.text else clickedView?.id
            boundView.logDebug("$label is clicked", "onClick", "Extensions")
            binding.logDebug("clicked switch account", "initUi", "LoginFragment")
            if (fragment.baseActivity.isActionAllowed()) {
                fragment.loginListener?.onRequestLogin()
            }
        }

    }

    class ProfileClickListener (private  val boundView: View, private val fragment: LoginFragment): View.OnClickListener {
        override fun onClick(clickedView: View) {
            val label = if (clickedView is KsButton) clickedView.text else clickedView.id
            boundView.logDebug("$label is clicked", "onClick", "Extensions")
            if (fragment.baseActivity.isActionAllowed()) {
                // Uses userIdentifier, or one built from the contact metadata.
                val identifier = fragment.userIdentifier ?: fragment.contactMetaData?.let {
                    // With multiple tenants disabled, the metadata's ecoId is replaced by the
                    // default one; for example, metadata (X, "u1") gives (default, "u1").
                    if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled) KsUserIdentifier(it.ecoId, it.userId)
                    else KsUserIdentifier(KsAppConfigManager.getInstance().defaultEcoId, it.userId)
                }
                // When neither an identifier nor metadata was supplied, the tap sends nothing.
                if (identifier != null) fragment.loginListener?.onUserIdentifierLocked(identifier)
            }
        }
    }
    /**
     * Logs the tap, then asks the fragment to scroll the binding's scroll view through
     * scrollDownDelayed.
     */
    class PinFieldClickListener(private val boundView: View?, private val binding: LoginBinding, private val fragment: LoginFragment):
        View.OnClickListener {

        override fun onClick(clickedView: View?) {
            val label = if (clickedView is KsButton) clickedView.text else clickedView?.id
            boundView!!.logDebug("$label is clicked", "onClick", "Extensions")
            fragment.scrollDownDelayed(binding.scrollView)
        }
    }

    /**
     * Relaunches the fingerprint flow; the stored identifier is only kept, and the flow uses the
     * fragment's own userIdentifier.
     */
    class FingerprintClickListener(private val boundView: View?, private val fragment: LoginFragment, private val identifier:KsUserIdentifier?) : View.OnClickListener {
        override fun onClick(clickedView: View?) {
            val label = if (clickedView is KsButton) clickedView.text else clickedView?.id
            boundView?.logDebug("$label is clicked", "onClick", "Extensions")
            fragment.launchFingerprintDialog()
        }
    }

    /**
     * Consumes only IME_ACTION_DONE, by clicking the login button; every other action returns
     * false, so the editor's default handling applies.
     */
    class ImeSearchActionListener(private val binding: LoginBinding) : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.loginButton.callOnClick()
                return true
            }
            return false
        }

    }
}
