/*
 * Sets up and uses fingerprint-protected PIN login across several activity types. For setup, a
 * caller sets the PIN and user with withPin and withUserIdentifier and then calls
 * handleBiometricOperations, which asks BiometricCrypto.authenticateWithPin to encrypt the PIN. On
 * success the encrypted PIN and IV are kept in fields, Base64-encoded and saved through
 * ContactDataRepository, and a saved result turns on the fingerprint preference and either resumes
 * activation or shows a success dialog. For login, fetchFingerPrintEnabledUserId reads the stored
 * user id, and useFingerPrint reads the encrypted PIN, IV and id in three chained lookups before
 * BiometricCrypto.authenticate returns the plain PIN to the activity. Every branch depends on the
 * concrete activity type, and failures end in dialogs, toasts or log entries, with the abort
 * dialogs also clearing the fingerprint preference.
 */
package com.selrira.ui.utils.biometric

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.widget.Switch
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.selrira.ui.DialogHelper
import com.selrira.ui.DismissOnClickListener
import com.selrira.ui.KsAlertBuilder
import com.selrira.ui.ResourceIds
import com.selrira.ui.StringResources
import com.selrira.ui.activity.KsChangePinActivity
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.data.model.UserActivationType
import com.selrira.ui.data.repository.ContactDataRepository
import com.selrira.ui.errorhandler.ErrorDialogBuilder
import com.selrira.ui.screen.navigation.NavigationActivity
import com.selrira.ui.screen.preferences.UtilActivity
import com.selrira.ui.screen.transaction.activity.KsTransactionActivity
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.biometric.crypto.AuthCallback
import com.selrira.ui.utils.biometric.crypto.BiometricCallback
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logErrorWithCaller
import com.selrira.ui.utils.extensions.logInfo
import com.selrira.ui.utils.extensions.logInfoWithCaller
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.utils.extensions.logWarningWithCaller
import com.selrira.ui.utils.extensions.logWithCaller
import com.selrira.ui.utils.extensions.runOnUiThread
import com.selrira.ui.utils.managers.KsSharedPreferences
import com.selrira.ui.views.KsButton
import com.selrira.wrapper.events.CancelEvent

/**
 * One activity reference is read at every branch, so the same instance behaves differently for
 * NavigationActivity, UtilActivity, KsChangePinActivity and KsTransactionActivity.
 */
@Suppress("LocalVariableName", "UNUSED_PARAMETER")
class BiometricOperations(private var activity: AppCompatActivity) {

    /**
     * Set by withPin; handleBiometricOperations returns at once while it is null or blank, and it
     * is later handed to storeKeysInDataModel and the activation dialog listeners.
     */
    private var currentPin: String? = null
    /**
     * Set by withUserIdentifier; storeKeysInDataModel saves nothing while it is null, and
     * useFingerPrint compares its argument against it but only logs a mismatch.
     */
    private var currentUserIdentifier: KsUserIdentifier? = null
    /**
     * Filled by onAuthenticationSetupSucceeded; storeKeysInDataModel returns early while this or
     * iv is still null, so setup must succeed before any save.
     */
    private var encryptedPin: ByteArray? = null
    /**
     * IV from the same setup callback, saved Base64-encoded next to the encrypted PIN.
     */
    private var iv: ByteArray? = null

    /**
     * Button action of the failed-save dialog shown for KsChangePinActivity; it calls
     * onLogoutClicked on the activity cast to UtilActivity.
     */
    private val retryListener = View.OnClickListener {
        (activity as UtilActivity).onLogoutClicked()
    }

    /**
     * Positive button of the fingerprint error dialog: a UtilActivity first posts a CancelEvent,
     * goes back and dismisses the helper dialog, then any activity re-enables the activation
     * button if it has one and opens the system security settings as a new task.
     */
    private val securitySettingsListener = DialogInterface.OnClickListener { _, _ ->
        when (val a = activity) {
            is UtilActivity -> {
                a.postEvent(CancelEvent())
                a.onBackPressed()
                DialogHelper.dismiss()
            }
        }

        // The lookup yields null on screens without this button, so the ?. assignment leaves those
        // screens unchanged.
        val activationButton =
            activity.findViewById<KsButton>(ResourceIds.ksbutton_activation_activate)
        activationButton?.isEnabled = true

//        Redirect user to android security settings, since fingerprint is not configured
        activity.startActivity(
            Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
            )
        )
    }

    /**
     * Decline action shared by the error dialog and the abort dialogs; the cleanup depends on the
     * activity type, and types not listed below get only the log entry.
     */
    private val cancelFingerPrintSettingsListener = View.OnClickListener {
        val a = activity

        logWithCaller(
            "Clicked on cancel fingerprint settings dialog for activity. ${a.localClassName}",
            "On BiometricOperations [-] goCancelFingerPrintSettingsListener"
        )

        // On the navigation flow the fingerprint switch is turned off and the activation button
        // enabled again.
        if (a is NavigationActivity) {
            logWithCaller(
                "Disabling touch id and enabling the activation button",
                "On BiometricOperations [-] goCancelFingerPrintSettingsListener"
            )
            val fingerPrintSwitch =
                activity.findViewById<Switch>(ResourceIds.ks_id_switch_touch_id)
            fingerPrintSwitch?.isChecked = false
            val activationButton =
                activity.findViewById<KsButton>(ResourceIds.ksbutton_activation_activate)
            activationButton?.isEnabled = true
        } else if (a is UtilActivity) {
            // Same cancel sequence as securitySettingsListener uses for UtilActivity: post
            // CancelEvent, go back, dismiss the dialog.
            a.postEvent(CancelEvent())
            a.onBackPressed()
            DialogHelper.dismiss()
        } else if (a is KsChangePinActivity) {
            // The PIN fragment is refreshed before the PIN change continues, and
            // changePinAfterFingerprint is the same call made when setup succeeds on this
            // activity.
            a.refreshPinFragment()
            a.changePinAfterFingerprint()
        }
    }

    /**
     * Reached through DismissOnClickListener on the setup-success dialog; finishes the
     * UtilActivity with RESULT_OK.
     */
    private val fingerPrintSetupSuccessListener = View.OnClickListener {
        (activity as UtilActivity).cleanUp(Activity.RESULT_OK)
    }

    /**
     * Result of fetchFingerPrintEnabledUserId; it receives null when no id is stored or the
     * fingerprint preference is off.
     */
    interface FingerPrintOperationListener {
        fun onUserIdentified(userIdentifier: KsUserIdentifier?)
    }

    /**
     * Starts fingerprint setup for the PIN given to withPin; the outcome arrives later through the
     * BiometricCallback, not through a return value.
     */
    fun handleBiometricOperations() {

        if (currentPin.isNullOrBlank()) {
            logErrorWithCaller(
                "Required parameters must not null, Aborting biometric authentication. Activity: $activity, currentPin: $currentPin",
                "On BiometricOperations [-] handleBiometricOperations"
            )
            return
        }

        // Starts true so that only a true result from authenticateWithPin, or the pre-M branch,
        // clears it.
        var isFingerprintSetupFailed = true

        try {

            // Fingerprint support needs API 23 (M); older devices get only an error log and no
            // dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The Boolean returned by authenticateWithPin is inverted into the failure flag;
                // the result of the prompt itself comes through the callbacks below.
                isFingerprintSetupFailed = !BiometricCrypto().authenticateWithPin(
                    activity,
                    currentPin!!,
                    object : BiometricCallback {

                        override fun onAuthenticationSetupSucceeded(
                            encryptedPinre: ByteArray,
                            ivre: ByteArray?
                        ) {
                            logInfoWithCaller(
                                "Fingerprint onAuthenticationSetupSucceeded",
                                "On BiometricOperations [-] handleBiometricOperations"
                            )
                            // Stored in fields because storeKeysInDataModel reads encryptedPin and
                            // iv from the instance, not from its parameters.
                            encryptedPin = encryptedPinre
                            iv = ivre

                            // NavigationActivity and UtilActivity save the encrypted PIN for the
                            // current user; KsChangePinActivity continues its PIN change without
                            // saving; any other type does nothing.
                            when (val a = activity) {
                                is NavigationActivity -> {
                                    storeKeysInDataModel(
                                        currentUserIdentifier, currentPin
                                    )
                                }
                                is UtilActivity -> {
                                    storeKeysInDataModel(
                                        currentUserIdentifier,
                                        currentPin
                                    )
                                }
                                is KsChangePinActivity -> {
                                    a.changePinAfterFingerprint()
                                }
                            }
                        }

                        // A finger that is not recognised is only logged; no dialog or toast
                        // follows.
                        override fun onAuthenticationFailed() {
                            logWarningWithCaller(
                                "Fingerprint authentication failed, Fingerprint Not recognized",
                                "On BiometricOperations [-] handleBiometricOperations [-] onAuthenticationFailed"
                            )
                        }

                        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                            logWarningWithCaller(
                                "Fingerprint authentication failed: $errString id: $errorCode",
                                "On BiometricOperations [-] handleBiometricOperations"
                            )

                            // Codes -1 and -2 open the settings dialog, a user cancel notifies
                            // UtilActivity or KsChangePinActivity, a system cancel notifies only
                            // KsChangePinActivity, and every other code becomes a long toast.
                            when (errorCode) {
                                -1, -2 -> {
                                    logWarningWithCaller(
                                        "No fingerprint/screen lock have been enrolled in the device",
                                        "On BiometricOperations [-] handleBiometricOperations"
                                    )
                                    showFingerPrintErrorDialog()
                                }
                                FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED -> {
                                    when (val a = activity) {
                                        is UtilActivity -> {
                                            a.onFingerPrintDialogCancelled()
                                        }
                                    }
                                    // Checked separately from the when above, so an activity
                                    // matching both types would have both callbacks run.
                                    if (activity is KsChangePinActivity) {
                                        (activity as KsChangePinActivity).onFingerprintDialogDismissed()
                                    }
                                }

                                FingerprintManager.FINGERPRINT_ERROR_CANCELED -> {
                                    when (val a = activity) {
                                        is KsChangePinActivity -> {
                                            a.onFingerprintDialogDismissed()
                                        }
                                    }
                                }
                                else -> {

                                    // Posted to the UI thread; the text is the unavailable string,
                                    // then ": ", then errString.
                                    activity.runOnUiThread {
                                        Toast.makeText(
                                            activity,
                                            activity.getString(StringResources.ks_ast_015_login_view_fingerprint_unavailable) + ": " + errString.toString(),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                }
                            }
                        }

                        // A cancelled prompt gives UtilActivity and KsChangePinActivity an abort
                        // dialog whose button runs cancelFingerPrintSettingsListener, while
                        // NavigationActivity gets one whose button resumes activation with
                        // currentPin.
                        override fun onAuthenticationCancelled() {
                            activity.runOnUiThread {
                                when (activity) {
                                    is UtilActivity, is KsChangePinActivity -> {
                                        showAbortDialog(
                                            StringResources.ks_ast_015_login_view_fingerprint_canceled,
                                            StringResources.ks_ast_015_login_view_fingerprint_message,
                                            null,
                                            cancelFingerPrintSettingsListener
                                        )
                                    }
                                    is NavigationActivity -> {
                                        showAbortDialog(
                                            StringResources.ks_ast_015_login_view_fingerprint_canceled,
                                            StringResources.ks_ast_015_login_view_fingerprint_message,
                                            currentPin,
                                            null
                                        )
                                    }
                                }
                            }
                        }
                    }
                )
            } else {
                logError(
                    "Wrong android version for fingerprint:  ${Build.VERSION.SDK_INT}",
                    "handleBiometricOperations",
                    "BiometricOperations"
                )
                // Cleared so the failure log below is not written again on old devices, which were
                // already logged above.
                isFingerprintSetupFailed = false
            }

            // A false return from authenticateWithPin is only logged here; the user sees nothing.
            if (isFingerprintSetupFailed) {
                logErrorWithCaller(
                    "Fingerprint setup failed",
                    "On BiometricOperations [-] handleBiometricOperations"
                )
            }
        } catch (e: Exception) {
            // Exceptions thrown while starting setup are logged and shown as the
            // fingerprint-failed error dialog.
            logErrorWithCaller(
                "Error while encrypt user credentials: " + e.message,
                "On BiometricOperations [-] handleBiometricOperations"
            )

            val builder = ErrorDialogBuilder(activity)
            builder.setMessageRes(StringResources.ks_ast_015_login_view_fingerprint_failed)
            builder.show()
        }
    }

    /**
     * Shows a one-button dialog and turns the fingerprint preference off; NavigationActivity gets
     * a button listener chosen by its current navigation destination, UtilActivity and
     * KsChangePinActivity use onClickListener as given, and other activity types get no dialog.
     */
    private fun showAbortDialog(
        title: Int,
        message: Int,
        pin: String?,
        onClickListener: View.OnClickListener?
    ) {
        val activity = this.activity

        logWithCaller("Show abort dialog", "On BiometricOperations [-] showAbortDialog")

        if (activity is NavigationActivity) {
            // Cleared both before and after showing the dialog; either write leaves the flag
            // false.
            KsSharedPreferences.getInstance().setFingerprintEnabled(false)
            var listener: View.OnClickListener? = null
            // The destination picks the activation type the button resumes with; on any other
            // destination listener stays null and null is what KsAlertBuilder receives.
            when (activity.getNavigator()?.getCurrentDestinationId()) {
                ResourceIds.navigation_activation_fragment,
                ResourceIds.navigation_activation_pin_fragment -> {
                    listener = ActivationClickListener(
                        activity, this, pin, message, title, onClickListener
                    )
                }
                ResourceIds.navigation_reactivation_fragment,
                ResourceIds.navigation_reactivation_pin_fragment -> {
                    listener = ReactivationClickListener(
                        activity, this, pin, message, title, onClickListener
                    )
                }
                ResourceIds.navigation_add_new_user_fragment,
                ResourceIds.navigation_add_new_user_pin_fragment -> {
                    listener = AddUserClickListener(
                        activity, this, pin, message, title, onClickListener
                    )
                }
            }

            // The dialog shows the message resource, the title resource and the
            // fingerprint-continue string as its button label.
            val alertBuilder = KsAlertBuilder(
                activity,
                activity.getString(message),
                listener
            )
            alertBuilder.setTitle(activity.getString(title))
            alertBuilder.setPositiveText(activity.getString(StringResources.ks_ast_015_login_view_fingerprint_continue))

            DialogHelper.show(alertBuilder)
            KsSharedPreferences.getInstance().setFingerprintEnabled(false)
        } else if (activity is UtilActivity || activity is KsChangePinActivity) {
            // For UtilActivity and KsChangePinActivity the preference is cleared once, before the
            // dialog is shown.
            KsSharedPreferences.getInstance().setFingerprintEnabled(false)
            val alertBuilder = KsAlertBuilder(activity, activity.getString(message), onClickListener)
            alertBuilder.setTitle(activity.getString(title))
            alertBuilder.setPositiveText(activity.getString(StringResources.ks_ast_015_login_view_fingerprint_continue))
            DialogHelper.show(alertBuilder)
        }
    }

    /**
     * Shown when saving the fingerprint data fails; all three cases share title and message and
     * differ only in button action: NavigationActivity resumes activation with currentPin,
     * KsChangePinActivity logs out through retryListener, UtilActivity runs the cancel listener.
     */
    private fun showFingerPrintAuthenticationFailedDialog() {
        logWithCaller(
            "Show fingerprint authentication failed dialog",
            "On BiometricOperations [-] showFingerPrintAuthenticationFailedDialog"
        )

        val activity = this.activity
        if (activity is NavigationActivity) {
            showAbortDialog(
                StringResources.ks_ast_015_login_view_fingerprint_failed,
                StringResources.ks_ast_015_login_view_fingerprint_message,
                currentPin,
                null
            )
        } else if (activity is KsChangePinActivity) {
            showAbortDialog(
                StringResources.ks_ast_015_login_view_fingerprint_failed,
                StringResources.ks_ast_015_login_view_fingerprint_message,
                null,
                retryListener
            )
        } else if (activity is UtilActivity) {
            showAbortDialog(
                StringResources.ks_ast_015_login_view_fingerprint_failed,
                StringResources.ks_ast_015_login_view_fingerprint_message,
                null,
                cancelFingerPrintSettingsListener
            )
        }
    }

    /**
     * Button action for the add-new-user destinations; resumes login with the PIN captured when
     * the dialog was built and UserActivationType.ADD_USER.
     */
    private class AddUserClickListener(
        private val activity: AppCompatActivity,
        operations: BiometricOperations,
        private val pin: String?,
        message: Int,
        title: Int,
        onClickListener: View.OnClickListener?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Posted to the UI thread, and pin!! throws if the dialog was built with a null PIN.
            activity.runOnUiThread {
                (activity as NavigationActivity).onLoginWithActivation(
                    pin!!,
                    UserActivationType.ADD_USER
                )
            }
        }
    }

    /**
     * Button action for the reactivation destinations; same as AddUserClickListener but with
     * UserActivationType.REACTIVATION.
     */
    private class ReactivationClickListener(
        private val activity: AppCompatActivity,
        operations: BiometricOperations,
        private val pin: String?,
        message: Int,
        title: Int,
        onClickListener: View.OnClickListener?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.runOnUiThread {
                (activity as NavigationActivity).onLoginWithActivation(
                    pin!!,
                    UserActivationType.REACTIVATION
                )
            }
        }
    }

    /**
     * Button action for the activation destinations; same pattern with
     * UserActivationType.ACTIVATION.
     */
    private class ActivationClickListener(
        private val activity: AppCompatActivity,
        operations: BiometricOperations,
        private val pin: String?,
        message: Int,
        title: Int,
        onClickListener: View.OnClickListener?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            activity.runOnUiThread {
                (activity as NavigationActivity).onLoginWithActivation(
                    pin!!,
                    UserActivationType.ACTIVATION
                )
            }
        }
    }

    /**
     * Shown for setup error codes -1 and -2; the positive button leads to the security settings,
     * the negative one runs the same cleanup as a cancelled prompt.
     */
    private fun showFingerPrintErrorDialog() {
        logWithCaller(
            "Showing the finger print error dialog",
            "On BiometricOperations [-] showFingerPrintErrorDialog"
        )

        val builder = ErrorDialogBuilder(activity)
        builder.setMessageRes(StringResources.ks_ast_003_activation_setpinview_alert_touchid_description)
        builder.setTitleRes(StringResources.ks_ast_003_activation_setpinview_alert_touchid_title)
        builder.setPositiveButtonRes(
            StringResources.ks_ast_003_activation_setpinview_alert_touchid_settings,
            securitySettingsListener
        )
        // Wrapped because the dialog takes a DialogInterface.OnClickListener while the cancel
        // action is a View.OnClickListener; passing null works since its body never reads the
        // view.
        builder.setNegativeButtonRes(
            StringResources.ks_ast_003_activation_setpinview_alert_touchid_cancel,
            DialogInterface.OnClickListener { _, _ ->
                cancelFingerPrintSettingsListener.onClick(null)
            }
        )

        builder.show()
    }

    /**
     * Success dialog for UtilActivity after the fingerprint data is saved; closing it finishes the
     * activity through fingerPrintSetupSuccessListener.
     */
    private fun showFingerPrintOptionEnabledDialog() {

        logDebug(
            "Show fingerPrint option enabled",
            "showFingerPrintOptionEnabled",
            "BiometricOperations"
        )
        val alertBuilder =
            KsAlertBuilder(
                activity,
                activity.getString(StringResources.ks_fingerprint_login_possible),
                DismissOnClickListener(fingerPrintSetupSuccessListener)
            )
        alertBuilder.setTitle(activity.getString(StringResources.ks_fingerprint_setup_success))
        DialogHelper.show(alertBuilder)
    }

    /**
     * First of three chained asynchronous lookups (encrypted PIN, then IV, then user id); action
     * receives both arrays only when all three entries exist and both decode, otherwise
     * action(null, null), and each path calls action exactly once.
     */
    private fun retrieveFingerprintData(
        userIdentifier: KsUserIdentifier,
        action: (encryptedPin: ByteArray?, iv: ByteArray?) -> Unit
    ) {
        val dataRepository = ContactDataRepository()
        dataRepository.getData(userIdentifier, "KsStoreFingerprintDataEventEncryptedPinKey") { result ->
            logDebug("Got [$result]", "retrieveFingerprintData", "BiometricOperations")
            // A null result means no encrypted PIN entry exists for this user.
            if (result != null) {
                // Base64.decode throws IllegalArgumentException on malformed input; the catch
                // turns any failure into null, which ends the chain with action(null, null).
                val encryptedPin = try {
                    Base64.decode(result, Base64.DEFAULT)
                } catch (e: Exception) {
                    null
                }
                if (encryptedPin != null) {
                    // Only a decoded encrypted PIN moves the chain on to the IV lookup.
                    retrieveFingerprintIvAndUserId(userIdentifier, encryptedPin, action)
                } else {
                    logError(
                        "Base64 conversation is failed",
                        "retrieveFingerprintData",
                        "BiometricOperations"
                    )
                    action(null, null)
                }
            } else {
                logDebug("result was null", "retrieveFingerprintData", "BiometricOperations")
                action(null, null)
            }
        }
    }

    /**
     * Second step: reads and decodes the IV the same way, then passes it with the encrypted PIN to
     * the id lookup.
     */
    private fun retrieveFingerprintIvAndUserId(
        userIdentifier: KsUserIdentifier,
        encryptedPin: ByteArray,
        action: (encryptedPin: ByteArray?, iv: ByteArray?) -> Unit
    ) {
        val dataRepository = ContactDataRepository()
        dataRepository.getData(userIdentifier, "KsStoreFingerprintDataEventIvKey") { result ->
            logDebug("Got [$result]", "retrieveFingerprintIvAndUserId", "BiometricOperations")
            if (result != null) {
                // A decoding failure becomes null here and ends the chain with action(null, null).
                val iv = try {
                    Base64.decode(result, Base64.DEFAULT)
                } catch (e: Exception) {
                    null
                }
                if (iv != null) {
                    retrieveFingerprintUserId(userIdentifier, encryptedPin, iv, action)
                } else {
                    logDebug(
                        "encodeBase64 failed",
                        "retrieveFingerprintIvAndUserId",
                        "BiometricOperations"
                    )
                    action(null, null)
                }
            } else {
                logDebug("result was null", "retrieveFingerprintIvAndUserId", "BiometricOperations")
                action(null, null)
            }
        }
    }

    /**
     * Last step only checks that an id entry exists; its value is not compared with
     * userIdentifier, and the arrays from the earlier steps are passed on unchanged.
     */
    private fun retrieveFingerprintUserId(
        userIdentifier: KsUserIdentifier,
        encryptedPin: ByteArray,
        iv: ByteArray,
        action: (encryptedPin: ByteArray?, iv: ByteArray?) -> Unit
    ) {
        val dataRepository = ContactDataRepository()
        dataRepository.getData(userIdentifier, "KsStoreFingerprintDataEventIdKey") { result ->
            logDebug("Got [$result]", "retrieveFingerprintUserId", "BiometricOperations")
            if (result != null) {
                action(encryptedPin, iv)
            } else {
                action(null, null)
            }
        }
    }

    /**
     * Returns this so setup calls chain, e.g.
     * BiometricOperations(activity).withPin(pin).withUserIdentifier(id).handleBiometricOperations().
     */
    fun withPin(pin: String?): BiometricOperations {
        currentPin = pin
        return this
    }

    /**
     * Chainable like withPin; must run before setup for storeKeysInDataModel to save anything.
     */
    fun withUserIdentifier(userIdentifier: KsUserIdentifier?): BiometricOperations {
        this.currentUserIdentifier = userIdentifier
        return this
    }

    /**
     * Saves the encrypted PIN and IV from the last successful setup under kSUserIdentifier, then
     * enables the fingerprint preference and either resumes login or shows the success dialog.
     */
    fun storeKeysInDataModel(kSUserIdentifier: KsUserIdentifier?, pin: String?) {

        // Returns without saving unless both arrays, a non-blank pin and currentUserIdentifier are
        // all present.
        if (activity == null || encryptedPin == null || iv == null || pin.isNullOrBlank() || currentUserIdentifier == null) {
            logError(
                "Required parameters must not null, Aborting biometric authentication." + (
                        "\nactivity = [$activity]" +
                                "\nencryptedPin = [$encryptedPin]" +
                                "\npin.isNullOrBlank() = [${pin.isNullOrBlank()}]" +
                                "\ncurrentUserIdentifier = [$currentUserIdentifier]" + "\n"),
                "storeKeysInDataModel",
                "BiometricOperations"
            )
            return
        }

        logDebug(
            "Storing pin for user = [$kSUserIdentifier]" +
                    "\nencryptedPin = [$encryptedPin]" +
                    "\ncurrentUserIdentifier = [$currentUserIdentifier]" + "\n",
            "storeKeysInDataModel",
            "BiometricOperations"
        )

        // The repository saves the Base64 strings for the user and reports the outcome through the
        // isSaved callback.
        val dataRepository = ContactDataRepository()
        dataRepository.saveFingerPrintToContact(
            kSUserIdentifier,
            try {
                // Each array is Base64-encoded with DEFAULT flags; any failure while encoding ends
                // in a NullPointerException thrown to the caller, so no save is attempted with a
                // missing value.
                Base64.encodeToString(encryptedPin ?: throw NullPointerException(), Base64.DEFAULT)
            } catch (e: Exception) {
                null
            } ?: throw NullPointerException(),
            try {
                Base64.encodeToString(iv ?: throw NullPointerException(), Base64.DEFAULT)
            } catch (e: Exception) {
                null
            } ?: throw NullPointerException()
        ) { isSaved ->
            logDebug("isSaved = $isSaved", "storeKeysInDataModel", "BiometricOperations")
            // A successful save enables the preference and posts the follow-up to the UI thread; a
            // failed save shows the failed dialog directly from the repository callback.
            if (isSaved) {
                KsSharedPreferences.getInstance().setFingerprintEnabled(true)
                runOnUiThread {

                    when (val a = activity) {
                        is NavigationActivity -> {
                            logDebug(
                                "Notifying the activity = [$a]",
                                "storeKeysInDataModel",
                                "BiometricOperations"
                            )

                            // Only the three PIN destinations resume login; on any other
                            // destination, including the non-PIN ones handled in showAbortDialog,
                            // nothing happens after the save.
                            when (a.getNavigator()?.getCurrentDestinationId()) {
                                ResourceIds.navigation_activation_pin_fragment -> {
                                    a.onLoginWithActivation(
                                        pin,
                                        UserActivationType.ACTIVATION
                                    )
                                }
                                ResourceIds.navigation_reactivation_pin_fragment -> {
                                    a.onLoginWithActivation(
                                        pin,
                                        UserActivationType.REACTIVATION
                                    )
                                }
                                ResourceIds.navigation_add_new_user_pin_fragment -> {
                                    a.onLoginWithActivation(pin, UserActivationType.ADD_USER)
                                }
                            }
                        }

                        is UtilActivity -> {
                            logDebug(
                                "Activity was based on KsUtilActivity",
                                "storeKeysInDataModel",
                                "BiometricOperations"
                            )
                            // UtilActivity gets the success dialog, whose button later finishes
                            // the activity with RESULT_OK.
                            showFingerPrintOptionEnabledDialog()
                        }
                        else -> {
                            // Other activity types, such as KsChangePinActivity, only get a
                            // warning log after a successful save.
                            logWarning(
                                "Activity was based on $a",
                                "storeKeysInDataModel",
                                "BiometricOperations"
                            )
                        }
                    }
                }

            } else {
                // The failed dialog's button action depends on the activity type; see
                // showFingerPrintAuthenticationFailedDialog.
                showFingerPrintAuthenticationFailedDialog()
            }
        }
    }

    /**
     * Reads the one stored fingerprint user id, which is not keyed by user, and reports it only
     * while the fingerprint preference is on; with a non-null listener each path calls
     * onUserIdentified exactly once.
     */
    fun fetchFingerPrintEnabledUserId(fingerPrintOperationListener: FingerPrintOperationListener?) {
        val dataRepository = ContactDataRepository()
        dataRepository.getDataEntry("KsFingerPrintEnabledUserId") { result ->
            logDebug("Got $result", "getFingerPrintEnabledUserId", "BiometricOperations")
            result?.let {
                val userIdentifier =
                    if (!KsAppConfigManager.getInstance().isMultipleTenantsEnabled() && !it.contains("@")) {
                        KsUserIdentifier(
                            KsAppConfigManager.getInstance().getDefaultEcoId(),
                            it
                        )
                    } else {
                        KsUserIdentifier(it)
                    }

                // The id is parsed even when the preference is off, but then only null is
                // reported.
                if (KsSharedPreferences.getInstance().isFingerprintEnabled()) {
                    logDebug(
                        "Parsed userIdentifier was [$userIdentifier]",
                        "getFingerPrintEnabledUserId",
                        "BiometricOperations"
                    )
                    fingerPrintOperationListener?.onUserIdentified(userIdentifier)
                } else {
                    logDebug(
                        "isFingerprintEnabledByUser was false",
                        "getFingerPrintEnabledUserId",
                        "BiometricOperations"
                    )
                    fingerPrintOperationListener?.onUserIdentified(null)
                }
            } ?: kotlin.run {
                logDebug("result was null", "getFingerPrintEnabledUserId", "BiometricOperations")
                fingerPrintOperationListener?.onUserIdentified(null)
            }
        }
    }

    /**
     * Asks for a fingerprint to decrypt the stored PIN of userIdentifier and hands the PIN to the
     * activity; a mismatch with currentUserIdentifier is only logged and the flow still goes on.
     */
    fun useFingerPrint(userIdentifier: KsUserIdentifier?) {
        if (userIdentifier != currentUserIdentifier) {
            logError(
                "Fingerprint user doesn't match current user",
                "useFingerPrint",
                "BiometricOperations"
            )
        } else {
            logDebug(
                "Use fingerprint for user $userIdentifier",
                "useFingerPrint",
                "BiometricOperations"
            )
        }

        // let returns Unit, which is not null, so the elvis log runs only when userIdentifier
        // itself is null.
        userIdentifier?.let { uId ->
            retrieveFingerprintData(uId) { encryptedPin, iv ->
                try {

                    // Starts false here, unlike setup, so pre-M devices get only the version error
                    // and not the failure log too.
                    var isFingerprintSetupFailed = false

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // If the lookup chain returned nulls, the ?: throws NullPointerException
                        // before authenticate runs, and the catch below only logs it, so a missing
                        // record ends without any dialog.
                        isFingerprintSetupFailed = !BiometricCrypto().authenticate(
                            activity,
                            object : AuthCallback {

                                override fun onAuthenticationSucceeded(pin: String) {
                                    val a = activity
                                    logInfo(
                                        "Fingerprint authentication succeeded",
                                        "useFingerPrint [-] onAuthenticationSucceeded",
                                        "BiometricOperations"
                                    )

                                    // NavigationActivity receives the decrypted PIN through
                                    // onLoginError, KsTransactionActivity through providePin;
                                    // other types ignore it.
                                    if (a is NavigationActivity) {
                                        a.onLoginError(pin)
                                    } else if (a is KsTransactionActivity) {
                                        a.providePin(pin)
                                    }
                                }

                                // A finger that is not recognised is only logged.
                                override fun onAuthenticationFailed() {
                                    logWarning(
                                        "Fingerprint authentication failed, Fingerprint Not recognized",
                                        "useFingerPrint [-] onAuthenticationFailed",
                                        "BiometricOperations"
                                    )
                                }

                                override fun onAuthenticationError(
                                    errorCode: Int,
                                    errString: CharSequence
                                ) {
                                    logWarning(
                                        "Fingerprint authentication failed: $errString id: $errorCode",
                                        "useFingerPrint [-] onAuthenticationError",
                                        "BiometricOperations"
                                    )
                                    // Every error code becomes a long toast with the unavailable
                                    // text and errString; unlike setup, codes are not handled
                                    // separately here.
                                    activity.runOnUiThread {
                                        Toast.makeText(
                                            activity,
                                            activity.getString(StringResources.ks_ast_015_login_view_fingerprint_unavailable) + ": " + errString.toString(),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                }

                                // Cancelling is only logged; no dialog is shown and the
                                // fingerprint preference stays as it was.
                                override fun onAuthenticationCancelled() {
                                    logWarning(
                                        "Fingerprint authentication canceled",
                                        "useFingerPrint [-] onAuthenticationCanceled",
                                        "BiometricOperations"
                                    )
                                }
                            },
                            encryptedPin ?: throw NullPointerException(),
                            iv ?: throw NullPointerException()
                        )
                    } else {
                        logError(
                            "Fingerprint authentication failed, android version is too low",
                            "useFingerPrint",
                            "BiometricOperations"
                        )
                    }

                    // A false result from authenticate is only logged.
                    if (isFingerprintSetupFailed) {
                        logError(
                            "Fingerprint authentication failed",
                            "useFingerPrint",
                            "BiometricOperations"
                        )
                    }
                } catch (e: Exception) {
                    // Exceptions from starting authentication, including the missing-data
                    // NullPointerException, are printed and logged with nothing shown to the user.
                    e.printStackTrace()
                    logError(
                        "Error while authenticate: " + e.message,
                        "useFingerPrint",
                        "BiometricOperations"
                    )
                }
            }
        } ?: logError("userIdentifier was null", "useFingerPrint", "BiometricOperations")
    }
}
