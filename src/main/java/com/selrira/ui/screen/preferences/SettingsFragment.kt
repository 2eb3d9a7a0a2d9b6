/*
 * Builds the settings screen for the logged-in user: avatar or initials, display name and
 * identifier, entries that forward taps to the host activity, and a fingerprint on/off switch. The
 * host is captured as a PreferencesActions listener in onAttach and released in onDetach, and
 * every forwarded tap goes through that nullable reference. initUi looks up the views, wires the
 * taps and calls setFingerPrintAndAvatar. That method fills the profile views and asks
 * BiometricOperations for the fingerprint-enabled user, whose answer comes back through
 * onUserIdentified to show or hide the fingerprint row and set the switch. The view fields are
 * lateinit, so any callback that touches them before initUi has assigned them throws.
 */
package com.selrira.ui.screen.preferences

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.constraintlayout.widget.ConstraintLayout
import com.selrira.ui.DialogHelper
import com.selrira.ui.KsAlertBuilder
import com.selrira.ui.LayoutIds
import com.selrira.ui.ResourceIds
import com.selrira.ui.StringResources
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.data.repository.ContactDataRepository
import com.selrira.ui.fragment.KsFragment
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.biometric.BiometricOperations
import com.selrira.ui.utils.biometric.BiometricPromptUtils
import com.selrira.ui.utils.extensions.getInitials
import com.selrira.ui.utils.extensions.gone
import com.selrira.ui.utils.extensions.isNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.utils.extensions.runAfter
import com.selrira.ui.utils.extensions.runOnUiThread
import com.selrira.ui.utils.extensions.toBitmap
import com.selrira.ui.utils.extensions.visible
import com.selrira.ui.utils.managers.KsSharedPreferences
import com.selrira.ui.utils.widgets.KsNameInitialsCircularImageView
import com.selrira.ui.views.KsButton
import com.selrira.ui.views.KsImageView
import com.selrira.ui.views.KsLabel
import com.selrira.ui.views.KsRelativeLayout
import com.selrira.ui.wrappers.contacts.PersonContactWrapper

/**
 * Implements FingerPrintOperationListener so that BiometricOperations can report the
 * fingerprint-enabled user back through onUserIdentified.
 */
internal class SettingsFragment : KsFragment(), BiometricOperations.FingerPrintOperationListener {

    /**
     * Set only when the host context implements PreferencesActions, and cleared in onDetach; every
     * forward uses a safe call, so a tap without a host does nothing.
     */
    private var settingsListener: PreferencesActions? = null

    private lateinit var logoutLabel: KsLabel
    private lateinit var infoLabel: KsLabel
    private lateinit var fingerprintLayout: KsRelativeLayout
    private lateinit var touchIdSwitch: Switch
    private lateinit var touchIdLabel: KsLabel
    private lateinit var fingerprintLabel: KsLabel
    private lateinit var fingerprintSeparator: View
    private lateinit var changePinLabel: KsLabel
    private lateinit var editProfileLabel: KsLabel
    private lateinit var chatSettingsLabel: KsLabel
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var switchAccountImage: KsImageView
    private lateinit var userAndTenantIdLabel: KsLabel
    private lateinit var userNameLabel: KsLabel
    private lateinit var avatarImage: KsNameInitialsCircularImageView

    /**
     * Requires storedActivity to be a BaseActivity, because the unchecked cast throws otherwise.
     * It starts the asynchronous fingerprint lookup first and then posts the view updates through
     * runOnUiThread, since Android views may only be changed on the main thread.
     */
    private fun setFingerPrintAndAvatar(loggedInContact: PersonContactWrapper) {
        val boundActivity: BaseActivity = storedActivity as BaseActivity
        boundActivity.logDebug("loggedInContact was [$loggedInContact]", "setFingerPrintAndAvatar", "SettingsFragment")
        BiometricOperations(boundActivity).fetchFingerPrintEnabledUserId(this)

        // The title falls back to the user id, e.g. title null and userId "u42" shows "u42" and
        // initials derived from "u42".
        val displayName = loggedInContact.title ?: loggedInContact.userId

        boundActivity.runOnUiThread {
            // show the avatar bitmap if there is one, otherwise the name initials
            val avatar = loggedInContact.avatar?.toBitmap()
            if (avatar != null) {
                avatarImage.setAvatarBitmap(avatar)
            } else {
                avatarImage.setInitials(displayName.getInitials())
            }
            userNameLabel.text = displayName
            userAndTenantIdLabel.text = loggedInContact.getUserIdentifier().toString()
        }

    }

    /**
     * Runs after the switch has been turned on. The listener given to the builder passes the
     * logged-in identifier, which may be null, to onUserRemoveRequested. Cancel sets the switch
     * back off, undoing the check that opened the dialog. With no activity, it only logs.
     */
    private fun showFingerprintDialog(){
        logDebug("Called", "touchId", "SettingsFragment")
        storedActivity?.let { 
            val loggedInUserIdentifier = ContactDataHandler.getInstance().getLoggedInUser()?.getUserIdentifier()
            val alertBuilder = KsAlertBuilder(
                    it,
                    it.getString(StringResources.ks_act_confirm_enable_fingerprint),
                    View.OnClickListener { settingsListener?.onUserRemoveRequested(loggedInUserIdentifier) })
                    .run {
                            setTitle(it.getString(StringResources.ks_act_confirm_fingerprint))
                            setPositiveText(it.getString(StringResources.ks_ast_015_login_view_fingerprint_continue))
                            setNeutralText(it.getString(StringResources.ks_ast_012_enterpin_view_button_cancel))
                            // Without this, cancelling would leave the switch showing on even
                            // though nothing was enabled.
                            setNeutralListener(View.OnClickListener { touchIdSwitch.isChecked = false })
                            this
                    }
            DialogHelper.show(alertBuilder)
        } ?: logDebug("Activity == null. failed to open fingerprint dialog", "touchId", "SettingsFragment")
    }

    /**
     * Called from both visible branches of onUserIdentified. setOnClickListener replaces any
     * earlier listener, so repeated calls do not stack handlers.
     */
    private fun setFingerprintListeners() {
        logDebug("Called", "updateFingerPrintListener", "SettingsFragment")
        touchIdSwitch.setOnClickListener { view ->
            touchIdSwitch.logDebug("${if (view is KsButton) view.text else view.id.toString()} is clicked", "onClick", "Extensions")
            // isChecked already holds the toggled state here, so "checked" means the user just
            // turned the switch on.
            if (touchIdSwitch.isChecked) {
                showFingerprintDialog()
            } else {
                val userData = ContactDataHandler.getInstance().getLoggedInUser()?.getUserIdentifier()
                // Only the logged text substitutes the default eco id when multiple tenants are
                // disabled; the removal below still receives userData unchanged.
                logDebug("User details of [${userData?.let { identifier -> if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled()) identifier else KsUserIdentifier(KsAppConfigManager.getInstance().getDefaultEcoId(), identifier.getUserId()) }.toString()}] will be removed", "updateFingerPrintListener", "SettingsFragment")
                ContactDataRepository().removeFingerPrintToContact(userData) { isRemoved ->
                    logDebug("User [${userData?.let { identifier -> if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled()) identifier else KsUserIdentifier(KsAppConfigManager.getInstance().getDefaultEcoId(), identifier.getUserId()) }.toString()}] is removed? = $isRemoved", "removeLoggedInContactData", "SettingsFragment")
                    // A failed removal (isRemoved false) turns the switch back on, so the switch
                    // follows the stored outcome rather than the tap.
                    runOnUiThread { touchIdSwitch.isChecked = !isRemoved }
                }
            }
        }

        fingerprintLayout.setOnClickListener(View.OnClickListener { view ->
            fingerprintLayout.logDebug("${if (view is KsButton) view.text else view.id.toString()} is clicked", "onClick", "Extensions")
            // Tapping anywhere on the row toggles the switch and runs the same switch listener as
            // a direct tap.
            touchIdSwitch.performClick()
        })
    }

    /**
     * The toolbar home button is consumed here and reported as onDeleteUserClicked; every other
     * item falls through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                settingsListener?.onDeleteUserClicked()
                true
            }

            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Chooses one of three view states. Example: biometrics are available and the reported
     * identifier equals the logged-in one, so the row is shown with the switch on. Biometrics are
     * available and the reported user id passes the isNullOrEmpty check, so the row is shown with
     * the switch off. Anything else, such as no biometrics or fingerprint enabled for a different
     * user, hides the row and separator. Listeners are installed only in the visible cases.
     */
    override fun onUserIdentified(userIdentifier: KsUserIdentifier?) {
        val loggedInUser = ContactDataHandler.getInstance().getLoggedInUser()
        val loggedInUserIdentifier = loggedInUser?.getUserIdentifier()
        logDebug("fingerPrintEnabledUserIdentifier = [${userIdentifier}], loggedInUserIdentifier = [$loggedInUserIdentifier]", "getFingerPrintEnabledUserId", "SettingsFragment")
        val canAuthenticate = BiometricPromptUtils.canAuthenticate(storedActivity)
        val operationToRun = if (
                canAuthenticate &&
                userIdentifier != null &&
                userIdentifier == loggedInUserIdentifier
        ) {
            // The trailing semicolon keeps the following lambda from being parsed as a
            // trailing-lambda argument to logDebug; the same holds in the other two branches.
            logDebug("Enabling fingerprint options", "getFingerPrintEnabledUserId", "SettingsFragment");
            {
                fingerprintLayout.visible()
                fingerprintSeparator.visible()

                //refresh the fingerprint switch
                touchIdSwitch.isChecked = true
                setFingerprintListeners()
            }
        } else if (canAuthenticate && userIdentifier?.getUserId().isNullOrEmpty()) {
            logDebug("Disabling finger print options", "getFingerPrintEnabledUserId", "SettingsFragment");
            {
                fingerprintLayout.visible()
                fingerprintSeparator.visible()

                //refresh the fingerprint switch
                touchIdSwitch.isChecked = false

                setFingerprintListeners()
            }
        } else {
            logWarning("Disabling fingerprint", "getFingerPrintEnabledUserId", "SettingsFragment");
            {
                fingerprintLayout.gone()
                fingerprintSeparator.gone()
            }
        }

        // All view changes for the chosen case run together as one block on the UI thread.
        runOnUiThread(operationToRun)

    }

    /**
     * Reloads the switch from the stored preference on every resume. Since onUserIdentified also
     * sets the switch, whichever of the two runs later decides what is shown.
     */
    override fun onResume() {
        super.onResume()
        DialogHelper.reset()

        touchIdSwitch.isChecked = KsSharedPreferences.getInstance().isFingerprintEnabled()
    }

    /**
     * Order matters: views must be assigned before listeners are attached and before
     * setFingerPrintAndAvatar writes to them.
     */
    override fun initUi(rootView: View, activity: Activity) {
        /*1. Look up the views*/
        avatarImage = rootView.findViewById(ResourceIds.ks_id_img_avatar)
        userNameLabel = rootView.findViewById(ResourceIds.ks_id_user_name_lastname)
        userAndTenantIdLabel = rootView.findViewById(ResourceIds.ks_id_user_and_tenant_id)
        switchAccountImage = rootView.findViewById(ResourceIds.ks_id_img_switch_account)
        rootLayout = rootView.findViewById(ResourceIds.ks_id_constraint_root)
        chatSettingsLabel = rootView.findViewById(ResourceIds.ks_id_label_chat_settings)
        editProfileLabel = rootView.findViewById(ResourceIds.ks_id_label_edit_profile)
        changePinLabel = rootView.findViewById(ResourceIds.ks_id_label_change_pin)
        fingerprintLabel = rootView.findViewById(ResourceIds.ks_label_fingerprint)
        fingerprintSeparator = rootView.findViewById(ResourceIds.ks_id_separator_fingerprint)
        touchIdLabel = rootView.findViewById(ResourceIds.ks_id_switch_touch_id_label)
        touchIdSwitch = rootView.findViewById(ResourceIds.ks_id_switch_touch_id)
        fingerprintLayout = rootView.findViewById(ResourceIds.ks_rel_layout_fingerprint)
        infoLabel = rootView.findViewById(ResourceIds.ks_id_label_info)
        logoutLabel = rootView.findViewById(ResourceIds.ks_id_label_logout)

        /*2. Click and touch actions*/
        chatSettingsLabel.setOnClickListener(View.OnClickListener { view ->
            chatSettingsLabel.logDebug("${if (view is KsButton) view.text else view.id.toString()} is clicked", "onClick", "Extensions")
            settingsListener?.onChatSettingsClicked()
        })

        changePinLabel.setOnClickListener(View.OnClickListener { view ->
            changePinLabel.logDebug("${if (view is KsButton) view.text else view.id.toString()} is clicked", "onClick", "Extensions")
            settingsListener?.onChangePinClicked()
        })

        infoLabel.setOnClickListener(View.OnClickListener { view ->
            infoLabel.logDebug("${if (view is KsButton) view.text else view.id.toString()} is clicked", "onClick", "Extensions")
            settingsListener?.onInfoClicked()
        })

        logoutLabel.setOnClickListener(View.OnClickListener { view ->
            logoutLabel.logDebug("${if (view is KsButton) view.text else view.id.toString()} is clicked", "onClick", "Extensions")
            settingsListener?.onLogoutClicked()
        })

        // Acts on ACTION_DOWN instead of waiting for a full click. Returning true consumes every
        // touch event, so no other click or long-click handling on the avatar runs.
        avatarImage.setOnTouchListener { view, motionEvent ->
            avatarImage.logDebug("${avatarImage.id} action was $motionEvent", "setOnUpTouchListener", "Extensions")
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                // The forward to onBackClicked is deferred through runAfter rather than run inside
                // the touch callback.
                runAfter(2L) {
                    logDebug("Called", "startOwnInfoScreen | initUi", "SettingsFragment")
                    settingsListener?.onBackClicked()
                }
            }

            return@setOnTouchListener true
        }

        /*3. Update Avatar and Fingerprint Switch state*/
        ContactDataHandler.getInstance().getLoggedInUser()?.let {
            setFingerPrintAndAvatar(it)
        } ?: logDebug("LoggedInUser is null", "startOwnInfoScreen | initUi", "SettingsFragment")

        // Registers a callback so that a later change of logged-in user refreshes the avatar,
        // labels and fingerprint state again.
        ContactDataHandler.getInstance().setLoggedInUserAction(
            action = {setFingerPrintAndAvatar(it)}
        )
    }

    /**
     * The toolbar is configured only when the activity is a BaseActivity; other hosts are left
     * untouched.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (storedActivity as? BaseActivity)?.let {
            it.setToolbarVisible(true)
            it.setBackButtonVisible(true)
            it.setToolbarTitle(StringResources.ks_ast_010_mchatsettings_view_titel)
        }
    }

    /**
     * Without a PreferencesActions host, the error is logged and the fragment still attaches, but
     * every forwarded action becomes a no-op.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PreferencesActions) {
            settingsListener = context
        } else {
            logError("context was not instance of SettingsListener", "onAttach", "SettingsFragment")
        }
    }

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.ks_layout_settings, container, false)
    }

    /**
     * Dropping the reference stops callbacks that arrive after detach from reaching the old host.
     */
    override fun onDetach() {
        super.onDetach()
        settingsListener = null
    }

}
