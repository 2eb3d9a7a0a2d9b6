/*
 * Runs the change-PIN screen: it hosts a ChangePinFragment, which hands the old and new PIN back
 * through showMessage. The activity then asks BiometricOperations which user has fingerprint
 * enabled, and the answer arrives in onUserIdentified. If that user is the logged-in contact, the
 * new PIN goes to the biometric flow. Otherwise a ProvideSetNewPinEvent is posted at once. The
 * framework's ChangePinResultEvent comes back in handleEvent, which either finishes with RESULT_OK
 * or re-enables the fragment's save button and shows an error dialog; pin, newPin and
 * fingerprintEnabled carry the state between these steps.
 */
package com.selrira.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selrira.ui.LayoutIds;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.StringResources;
import com.selrira.ui.data.ContactDataHandler;
import com.selrira.ui.data.model.KsUserIdentifier;
import com.selrira.ui.errorhandler.ErrorDialogBuilder;
import com.selrira.ui.format.CustomFragmentManager;
import com.selrira.ui.fragment.KsFragment;
import com.selrira.ui.fragment.ChangePinFragment;
import com.selrira.ui.fragment.UiCallbacks;
import com.selrira.ui.screen.base.BaseActivity;
import com.selrira.ui.utils.biometric.BiometricOperations;
import com.selrira.ui.wrappers.contacts.PersonContactWrapper;
import com.selrira.wrapper.events.CancelEvent;
import com.selrira.wrapper.events.ChangePinResultEvent;
import com.selrira.wrapper.events.EventFrameworkEvent;
import com.selrira.wrapper.events.ProvideSetNewPinEvent;
import com.selrira.wrapper.events.StatusType;

import static com.selrira.ui.utils.extensions.LoggerExtKt.logDebug;
import static com.selrira.ui.utils.extensions.LoggerExtKt.logError;

/**
 * The KS activity responsible and handling all the stuff around the new pin creation screen, particularly, it controls
 * showing the fragments that harbor the new PIN ui.
 */
public class KsChangePinActivity extends BaseActivity implements UiCallbacks, BiometricOperations.FingerPrintOperationListener {

    /**
     * Back-stack key that onBackPressed passes to CustomFragmentManager to check and pop the
     * container's stack.
     */
    private static final int containerViewId = ResourceIds.ks_activity_change_pin_ui_container;
    /**
     * Old PIN, kept from showMessage until a ProvideSetNewPinEvent is built from it.
     */
    private String pin;
    private String newPin;
    /**
     * Set to true only in onUserIdentified, and read by handleEvent to decide whether keys are
     * stored after a successful change.
     */
    private boolean fingerprintEnabled = false;

    /**
     * Receives the user identifier in onCreate and the new PIN in storeFingerprintCredentials, and
     * reports back through this activity as its listener.
     */
    private BiometricOperations biometricOperations = new BiometricOperations(this);

    /**
     * Set in onCreate; onUserIdentified dereferences it when comparing identifiers.
     */
    private PersonContactWrapper loggedInContact;

    public static void launch(Activity context) {
        Intent intent = new Intent(context, KsChangePinActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends a cancel event to the framework class and finishes the activity with {@link Activity#RESULT_CANCELED}.
     */
    private void cancelChangePin() {
        logDebug(this, "Called", "cancelChangePin", "KsChangePinActivity");
        // The cancel event is posted before finishing, so the framework hears of the cancellation
        // even though the activity is closing.
        postEvent(new CancelEvent());
        cleanUp(Activity.RESULT_CANCELED);
    }

    /**
     * Clears the fragment list, sets the current activity's result and finishes it.
     *
     * @param result the result code to set for the activity.
     */
    private void cleanUp(int result) {
        logDebug(this, "resultCode = " + result, "cleanUp", "KsChangePinActivity");
        // Emptying the list means a later getOrCreatePinFragment call builds a fresh
        // ChangePinFragment instead of reusing the old one.
        getFragmentList().clear();
        setResult(result);
        finish();
    }

    /**
     * Returns the existing pin fragment, or creates and registers a new one.
     */
    private Fragment getOrCreatePinFragment() {
        Fragment fragment;
        for (Fragment existingFragment : getFragmentList()) {
            // Exact class match, so a subclass of ChangePinFragment would not be reused.
            if (existingFragment.getClass() == ChangePinFragment.class) {
                return existingFragment;
            }
        }
        fragment = ChangePinFragment.newInstance();
        getFragmentList().add(fragment);
        ((KsFragment) fragment).setActivity(this);
        return fragment;
    }

    private void storeFingerprintCredentials() {
        logDebug(this, "Called", "storeLoginDataForFingerprint", "KsChangePinActivity");
        runOnUiThread(() -> {
            // The PIN must be set before handleBiometricOperations runs, because that step works
            // with the PIN stored here.
            biometricOperations.withPin(newPin);
            biometricOperations.handleBiometricOperations();
        });
    }

    @Override
    public void onUserIdentified(KsUserIdentifier fingerPrintEnabledUserId) {
        logDebug(this, "Called", "getFingerPrintEnabledUserId", "KsChangePinActivity");
        KsUserIdentifier loggedInContactIdentifier = loggedInContact.getUserIdentifier();
        logDebug(this, "fingerPrintEnabledUserId = [" + fingerPrintEnabledUserId + "], loggedInContactIdentifier = [" + loggedInContactIdentifier + "]", "getFingerPrintEnabledUserId", "KsChangePinActivity");
        // A null identifier, or one that differs from the logged-in contact's, takes the PIN-only
        // path in the else branch.
        if (fingerPrintEnabledUserId != null && fingerPrintEnabledUserId.equals(loggedInContactIdentifier)) {
            runOnUiThread(() -> {
                logDebug(this, "Enabling finger print options", "getFingerPrintEnabledUserId", "KsChangePinActivity");
                // Setting this before the biometric step lets a later OK result in handleEvent
                // store the new keys in the data model.
                fingerprintEnabled = true;
                logDebug(this, "Fingerprint is enabled for this user, showing fingerprint options", "getFingerPrintEnabledUserId", "KsChangePinActivity");
                storeFingerprintCredentials();
            });
        } else {
            logDebug(this, "Fingerprint is not enabled for this user", "getFingerPrintEnabledUserId", "KsChangePinActivity");
            showProgress();
            // Requests the change directly with the stored old and new PIN; the answer arrives as
            // a ChangePinResultEvent in handleEvent.
            postEvent(new ProvideSetNewPinEvent(pin, newPin));
        }
    }

    // Called from fragment on cancel.
    @Override
    public void notifyChanged() {
        logDebug(this, "Called", "cancelSetPin", "KsChangePinActivity");
        cancelChangePin();
    }

    @Override
    public boolean handleEvent(EventFrameworkEvent event) {
        logDebug(this, "Called", "handleEvent", "KsChangePinActivity");
        if (event instanceof ChangePinResultEvent) {
            // The progress indicator is hidden for every result status, including USER_CANCEL.
            hideProgress();
            // Cast to our specific result type
            StatusType status = ((ChangePinResultEvent) event).getStatus();
            logDebug(this, "Change pin status : " + status.name(), "handleEvent", "KsChangePinActivity");
            if (status == StatusType.OK) {
                logDebug(this, "Change pin status ok", "handleEvent", "KsChangePinActivity");
                if (fingerprintEnabled) {
                    logDebug(this, "User has fingerprint enabled, storing the updated credentials in data model", "handleEvent", "KsChangePinActivity");
                    // The identifier is read again from ContactDataHandler rather than from
                    // loggedInContact, then given to biometricOperations before the keys are
                    // stored under it with the new PIN.
                    KsUserIdentifier loggedInUserIdentifier = ContactDataHandler.Companion.getInstance().getLoggedInUser().getUserIdentifier();
                    biometricOperations.withUserIdentifier(loggedInUserIdentifier);
                    biometricOperations.storeKeysInDataModel(loggedInUserIdentifier, newPin);
                }
                cleanUp(Activity.RESULT_OK);
                return true;
            } else {
                logError(this, "Change pin status is not okay", "handleEvent", "KsChangePinActivity");
                // Re-enables the fragment's save button so the user can retry; this is queued
                // before the switch, so it also happens for USER_CANCEL.
                runOnUiThread(this::refreshPinFragment);
                String errorMsg = null;
                DialogInterface.OnClickListener listener = null;
                // Picks the dialog message by status. For example, NOT_REACHABLE reuses the
                // activation screen's connection text. A status with no case leaves errorMsg and
                // listener null, and the dialog is still built with them.
                switch (status) {
                    case INVALID_PIN:
                    case INVALID_PARAMETER:
                    case INVALID_NEW_PIN_FORMAT:
                        errorMsg = getString(StringResources.ks_ast_013_changepin_view_alert_text_newpinformat);
                        listener = emptyClickListener;
                        break;
                    case INVALID_DEVICE:
                        errorMsg = getString(StringResources.ks_ast_013_changepin_view_alert_title_invalidevice);
                        listener = emptyClickListener;
                        break;
                    case INTERNAL_ERROR:
                        errorMsg = getString(StringResources.ks_ast_013_changepin_view_alert_title_internalerror);
                        listener = emptyClickListener;
                        break;
                    case NOT_REACHABLE:
                        errorMsg = getString(StringResources.ks_ast_001_activation_useridactivationcodeview_alert_text_connectionnotestablished);
                        listener = emptyClickListener;
                        break;
                    case USER_CANCEL:
                        // A user cancel ends here, so no dialog is shown.
                        return true;
                    case INVALID_STATE:
                        errorMsg = getString(StringResources.ks_ast_013_changepin_view_alert_text_invalidstate);
                        listener = emptyClickListener;
                        break;
                    default:
                        break;
                }
                ErrorDialogBuilder builder = new ErrorDialogBuilder(this);
                builder.setMessage(errorMsg);
                builder.setTitleRes(StringResources.ks_ast_013_changepin_view_alert_title_invalid);
                builder.setPositiveButtonRes(StringResources.ks_ok, listener);
                builder.show();
                return true;
            }
        } else {
            return super.handleEvent(event);
        }
    }

    @Override
    public void showMessage(String pin, String aNewPin) {
        // This UiCallbacks method receives the old and new PIN from the fragment; the fetch below
        // answers asynchronously through onUserIdentified.
        logDebug(this, "Called", "provideSetNewPIN", "KsChangePinActivity");
        this.pin = pin;
        newPin = aNewPin;
        biometricOperations.fetchFingerPrintEnabledUserId(this);
    }

    /**
     * Posts the same request as the non-fingerprint path in onUserIdentified, reusing the stored
     * pin and newPin.
     */
    public void changePinAfterFingerprint() {
        logDebug(this, "Called", "changePinAfterFingerPrintAuthentication", "KsChangePinActivity");
        showProgress();
        postEvent(new ProvideSetNewPinEvent(pin, newPin));
    }

    public void refreshPinFragment() {
        // Casts without a type check, so the current fragment is expected to be a
        // ChangePinFragment whenever one is set.
        if (getCurrentFragment() != null)
            ((ChangePinFragment) getCurrentFragment()).enableSaveButton();
    }

    @Override
    public void onBackPressed() {
        // cancelChangePin already finishes the activity; the stack check below then either calls
        // finish again for a single fragment or pops the top fragment.
        cancelChangePin();
        if (CustomFragmentManager.getStackSize(containerViewId) == 1) {
            finish();
        } else {
            CustomFragmentManager.getInstance().popFragmentNoData(getSupportFragmentManager().beginTransaction(), containerViewId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After a configuration change, the secure keyboard is hidden and registered again with
        // the fragment.
        if (getCurrentFragment() instanceof ChangePinFragment) {
            ((ChangePinFragment) getCurrentFragment()).hideSecureKeyboard();
            ((ChangePinFragment) getCurrentFragment()).reregisterSecureKeyboard();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.ks_activity_change_pin);
        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        // A null logged-in user finishes the activity, but onCreate keeps running, so the fragment
        // below is still pushed.
        loggedInContact = ContactDataHandler.Companion.getInstance().getLoggedInUser();
        if (loggedInContact != null) {
            KsUserIdentifier loggedInUserIdentifier = loggedInContact.getUserIdentifier();
            logDebug(this, "Changing pin for " + loggedInUserIdentifier, "onCreate", "KsChangePinActivity");
            biometricOperations.withUserIdentifier(loggedInUserIdentifier);
        } else {
            logError(this, "LoggedInUser was null, can't continue", "onCreate", "KsChangePinActivity");
            finish();
        }
        // Pushes the fragment only when none is current, so the PIN fragment is not pushed twice.
        if (getCurrentFragment() == null)
            showFragment(getOrCreatePinFragment());
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press first closes an open secure keyboard; only a press with no keyboard
        // open cancels the change. Every back-key path returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isBackNavigationEnabled()) return false;
            if (getCurrentFragment() instanceof ChangePinFragment) {
                if (((ChangePinFragment) getCurrentFragment()).hideSecureKeyboard())
                    return false;
            }
            cancelChangePin();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        logDebug(this, "Item pressed", "onOptionsItemSelected", "KsChangePinActivity");
        // The toolbar's up button goes through the same cancel-and-pop logic as the back button.
        if (item.getItemId() == android.R.id.home) {
            if (!isBackNavigationEnabled()) return false;
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onFingerprintDialogDismissed() {
        logDebug(this, "Called", "onFingerPrintDialogDismiss", "KsChangePinActivity");
        // Re-enables the save button after the fingerprint dialog closes.
        runOnUiThread(this::refreshPinFragment);
    }

    public void showFragment(Fragment fragment) {
        // The fragment becomes current before it is pushed, so getCurrentFragment refers to it
        // straight away.
        setCurrentFragment(fragment);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        CustomFragmentManager.getInstance().pushFragment(fragment, ft, ResourceIds.ks_activity_change_pin_ui_container);
    }

    /**
     * A listener that does nothing on click; it is given to every error case that sets a message.
     */
    private DialogInterface.OnClickListener emptyClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

}
