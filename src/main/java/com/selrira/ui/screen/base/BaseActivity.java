package com.selrira.ui.screen.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selrira.ui.DialogHelper;
import com.selrira.ui.KsAlertBuilder;
import com.selrira.ui.api.async.UserDataService;
import com.selrira.ui.api.proxy.ProxyControllerInitializer;
import com.selrira.ui.data.model.KsUserIdentifier;
import com.selrira.ui.errorhandler.ErrorDialogBuilder;
import com.selrira.ui.errorhandler.mc.RuntimeErrorEventHandler;
import com.selrira.ui.errorhandler.mc.WarningEventBlackList;
import com.selrira.ui.errorhandler.mc.WarningEventHandler;
import com.selrira.ui.events.ActivityHandlerList;
import com.selrira.ui.events.KsEventHandlerStack;
import com.selrira.ui.events.RestartAppIntent;
import com.selrira.ui.events.SynchronousEventHandlerActivity;
import com.selrira.ui.screen.navigation.NavigationActivity;
import com.selrira.ui.utils.widgets.KsProgressDialog;
import com.selrira.wrapper.EventResultHandler;
import com.selrira.wrapper.events.ChatInitialisedEvent;
import com.selrira.wrapper.events.ChatNotInitialisedEvent;
import com.selrira.wrapper.events.EventFrameworkEvent;
import com.selrira.wrapper.events.GetDeviceInformationEvent;
import com.selrira.wrapper.events.GetDeviceInformationResultEvent;
import com.selrira.wrapper.events.GetInformationEvent;
import com.selrira.wrapper.events.GetInformationResultEvent;
import com.selrira.wrapper.events.IsChatInitialisedEvent;
import com.selrira.wrapper.events.RuntimeErrorEvent;
import com.selrira.wrapper.events.WarningEvent;

import java.util.ArrayList;
import java.util.List;

import static com.selrira.ui.utils.extensions.LoggerExtKt.logDebug;
import static com.selrira.ui.utils.extensions.LoggerExtKt.logError;

/**
 * The SDK activity base (callers also name it KsActivity). It takes part in the event-handler
 * stack, owns the toolbar, the progress dialog and the dialogs, keeps the fragment list, gates user
 * actions while a progress runs, and reports the login state of the user through onUserLoggedIn.
 */
public class BaseActivity extends SynchronousEventHandlerActivity {
    private static final String TAG = "BaseActivity";

    /** The last resumed BaseActivity. */
    public static BaseActivity instance;

    private static boolean restartRequired;
    private static boolean resetRequired;

    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<InformationCallback> activationCallbacks = new ArrayList<>();
    private Fragment currentFragment;
    private KsProgressDialog progressDialog;
    private AlertDialog errorDialog;
    private boolean userLoggedIn;
    private boolean loginStateRequested;
    private boolean stateRequestPending;
    private boolean backNavigationEnabled = true;
    private boolean fragmentShown;

    /** Checked on the next resume: the app restarts into the login screen. */
    public static void setRestartRequired(boolean required) {
        restartRequired = required;
    }

    /** With a restart, also restarts the master controller's user data. */
    public static void setResetRequired(boolean required) {
        resetRequired = required;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logDebug(this, "Called", "onCreate", getClass().getSimpleName());
        new ProxyControllerInitializer(this).ensureProxyController();
    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        if (restartRequired) {
            logDebug(this, "Restart is required, reset = " + resetRequired, "onResume", TAG);
            boolean reset = resetRequired;
            restartRequired = false;
            resetRequired = false;
            getHandlerList().restartApp(NavigationActivity.class, new RestartAppIntent(), reset);
            return;
        }
        // Until the user is known to be logged in, each resume asks whether the chat is
        // initialised; the answer (ChatInitialisedEvent or ChatNotInitialisedEvent) goes to
        // onUserLoggedIn.
        if (!userLoggedIn) {
            loginStateRequested = true;
            postEvent(new IsChatInitialisedEvent());
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.setOnDismissListener(null);
            errorDialog.dismiss();
        }
        cleanUp();
        super.onDestroy();
    }

    // ************************************* events ***********************************************

    @Override
    public boolean accept(EventFrameworkEvent event) {
        return handleEvent(event);
    }

    /**
     * The base handling of SDK events: the login state, warnings and runtime errors, then the
     * registered callbacks. Subclasses call it first and handle the event themselves when it
     * returns false.
     *
     * @return true if the event was consumed
     */
    public boolean handleEvent(EventFrameworkEvent event) {
        if (event instanceof ChatInitialisedEvent && loginStateRequested) {
            loginStateRequested = false;
            userLoggedIn = true;
            runOnUiThread(() -> onUserLoggedIn(true));
            return true;
        } else if (event instanceof ChatNotInitialisedEvent && loginStateRequested) {
            loginStateRequested = false;
            userLoggedIn = false;
            runOnUiThread(() -> {
                onUserLoggedIn(false);
                // Screens that need a logged in user open the login.
                if (isLoginRequired() || isChatRequired()) {
                    navigateTo(getClass().getSimpleName());
                }
            });
            return true;
        } else if (event instanceof WarningEvent) {
            if (handleWarning((WarningEvent) event)) {
                return true;
            }
        } else if (event instanceof RuntimeErrorEvent) {
            if (handleRuntimeError((RuntimeErrorEvent) event)) {
                return true;
            }
        }
        return super.accept(event);
    }

    /**
     * Asks for the information of the logged in user and hands it to [callback] together with the
     * login state of this screen. [from] names the caller. Until then cleanUp cancels the callback.
     */
    public void addActivationCallback(InformationCallback callback, String from) {
        logDebug(this, "Called from " + from, "addActivationCallback", TAG);
        synchronized (activationCallbacks) {
            activationCallbacks.add(callback);
        }
        postEvent(new GetInformationEvent()).then(new EventResultHandler() {
            @Override
            public void handle(EventFrameworkEvent resultEvent) {
                synchronized (activationCallbacks) {
                    if (!activationCallbacks.remove(callback)) {
                        return;
                    }
                }
                GetInformationResultEvent information = resultEvent instanceof GetInformationResultEvent
                        ? (GetInformationResultEvent) resultEvent : null;
                runOnUiThread(() -> callback.onInformation(userLoggedIn, information));
            }
        });
    }

    public List<InformationCallback> getCallbacks() {
        return activationCallbacks;
    }

    /** Replaces the pending callbacks of addActivationCallback with [callback]; null cancels them all. */
    public void setCallback(InformationCallback callback) {
        synchronized (activationCallbacks) {
            activationCallbacks.clear();
            if (callback != null) {
                activationCallbacks.add(callback);
            }
        }
    }

    /** Cancels the callbacks of addActivationCallback that have not been called yet. */
    public void cleanUp() {
        synchronized (activationCallbacks) {
            activationCallbacks.clear();
        }
    }

    public void requestDeviceInformation(KsUserIdentifier userId, DeviceInformationCallback callback) {
        postEvent(new GetDeviceInformationEvent(userId)).then(new EventResultHandler() {
            @Override
            public void handle(EventFrameworkEvent resultEvent) {
                if (resultEvent instanceof GetDeviceInformationResultEvent) {
                    callback.onDeviceInformation((GetDeviceInformationResultEvent) resultEvent);
                } else {
                    logError(this, "Unexpected result " + resultEvent, "requestDeviceInformation", TAG);
                }
            }
        });
    }

    private boolean handleWarning(WarningEvent event) {
        if (WarningEventBlackList.Companion.containsErrorType(event.getErrorType())) {
            logDebug(this, "Warning is not shown: " + event.getErrorType(), "handleWarning", TAG);
            return true;
        }
        WarningEventHandler handler = WarningEventHandler.Companion.findByErrorType(event.getErrorType());
        if (handler == null) {
            return false;
        }
        ErrorDialogBuilder builder = new ErrorDialogBuilder(this)
                .setTitleRes(handler.getErrorTitle())
                .setMessageRes(handler.getErrorMessage())
                .setErrorCode(String.valueOf(event.getErrorCode()));
        switch (ErrorSwitchMap.$SwitchMap$com$selrira$ui$errorhandler$mc$WarningActions[handler.getBehaivor().ordinal()]) {
            case 2:
                builder.withRestartAction(com.selrira.ui.R.string.ks_progress_generic_error, true)
                        .setNegativeButtonRes(com.selrira.ui.R.string.ks_ok, null);
                break;
            case 3:
                builder.withRestartAction(com.selrira.ui.R.string.ks_progress_generic_error, true);
                break;
            default:
                break;
        }
        builder.show();
        return true;
    }

    private boolean handleRuntimeError(RuntimeErrorEvent event) {
        RuntimeErrorEventHandler handler = RuntimeErrorEventHandler.Companion.findByErrorCode(event.getErrorCode());
        if (handler == null) {
            return false;
        }
        ErrorDialogBuilder builder = new ErrorDialogBuilder(this)
                .setMessageRes(handler.getResourceId())
                .setErrorCode(String.valueOf(event.getErrorCode()));
        // A block during a transaction keeps the app running; a disabled app has to restart.
        if (ErrorSwitchMap.$SwitchMap$com$selrira$ui$errorhandler$mc$RuntimeErrorEventHandler[handler.ordinal()] != 1) {
            builder.withRestartAction(com.selrira.ui.R.string.ks_progress_generic_error, true);
        }
        builder.show();
        return true;
    }

    // *********************************** login state ********************************************

    /** Called with the login state of the user once it is known after a resume. */
    public void onUserLoggedIn(boolean isUserLoggedIn) {
        logDebug(this, "isUserLoggedIn = " + isUserLoggedIn, "onUserLoggedIn", TAG);
    }

    /** Whether this screen needs an initialised chat; such a screen opens the login when it is not. */
    public boolean isChatRequired() {
        return false;
    }

    /** Whether this screen needs a logged in user; such screens start the login when there is none. */
    public boolean isLoginRequired() {
        return false;
    }

    public void setUserLoggedIn(boolean loggedIn) {
        userLoggedIn = loggedIn;
    }

    /** Opens the login flow for a result; [from] names the caller. The login screen does not open itself. */
    public void navigateTo(String from) {
        if (!(this instanceof NavigationActivity)) {
            NavigationActivity.Companion.start(from, this);
        }
    }

    /** Whether the toolbar shows the back button; screens that have one say so. */
    public boolean shouldShowBackButton() {
        return false;
    }

    /** Hands the PIN the user typed to the SDK; screens with a PIN entry take it. */
    public void providePin(String pin) {
        logDebug(this, "No PIN entry on this screen", "providePin", TAG);
    }

    /** Ends a pending PIN flow: the next state event is not taken as its answer. */
    public void resetPinFlow() {
        setStateRequestPending(false);
    }

    public boolean isStateRequestPending() {
        return stateRequestPending;
    }

    public void setStateRequestPending(boolean pending) {
        stateRequestPending = pending;
    }

    /** Logs the user out: the app restarts into the login screen, and the main screen follows the login. */
    public void restartSession() {
        StartChatTask.INSTANCE.run();
    }

    /** Restarts the master controller's user data and closes every screen of the app. */
    public void closeApp() {
        UserDataService.SERVICE_HOLDER.getService().requestCallback(new RestartCallback());
        finishAffinity();
    }

    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens the link in the browser of the device. */
    public void openLink(Activity activity, String url, boolean external) {
        logDebug(this, "Opening " + url + ", external = " + external, "openLink", TAG);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private ActivityHandlerList getHandlerList() {
        return (ActivityHandlerList) KsEventHandlerStack.getInstance().getCallbackStack();
    }

    // ************************************ fragments *********************************************

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    public List<Fragment> getFragmentList() {
        return fragmentList;
    }

    public void setFragmentShown(boolean shown) {
        fragmentShown = shown;
    }

    // ************************************* toolbar **********************************************

    public void setToolbarTitle(int titleRes) {
        setToolbarTitle(getString(titleRes));
    }

    public void setToolbarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setTitleRes(int titleRes) {
        setToolbarTitle(titleRes);
    }

    public void setToolbarVisible(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (visible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    public void setBackButtonVisible(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(visible);
            actionBar.setDisplayShowHomeEnabled(visible);
        }
    }

    public void setToolbarColorRes(int colorRes) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, colorRes)));
        }
    }

    public void setStatusBarColorRes(int colorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    // ************************************* progress *********************************************

    public void showProgress() {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new KsProgressDialog(this);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        });
    }

    public void hideProgress() {
        runOnUiThread(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    public void setProgressText(int textRes) {
        runOnUiThread(() -> {
            if (progressDialog != null) {
                progressDialog.updateText(textRes);
            }
        });
    }

    public void showProgressMessage(int textRes) {
        showProgress();
        setProgressText(textRes);
    }

    // ************************************* dialogs **********************************************

    public void showDialog(KsAlertBuilder builder) {
        DialogHelper.show(builder);
    }

    /** Closes the screen's dialogs, the progress among them. */
    public void dismissDialogs() {
        hideProgress();
        DialogHelper.dismissDialogs();
    }

    /** Shows an error dialog built by ErrorDialogBuilder; with restartEnabled, closing it restarts the app. */
    public void showErrorDialog(AlertDialog.Builder builder, boolean restartEnabled) {
        if (isFinishing()) {
            return;
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.setOnDismissListener(null);
            errorDialog.dismiss();
        }
        errorDialog = builder.create();
        if (restartEnabled) {
            errorDialog.setOnDismissListener(dialog -> restartSession());
        }
        errorDialog.show();
    }

    public void showGenericError() {
        new ErrorDialogBuilder(this).show();
    }

    // ******************************** actions and back ******************************************

    /** User actions are allowed while no progress runs and the screen is not closing. */
    public boolean isActionAllowed() {
        return !isFinishing() && (progressDialog == null || !progressDialog.isShowing());
    }

    public boolean isBackNavigationEnabled() {
        return backNavigationEnabled && isActionAllowed();
    }

    public void setBackNavigationEnabled(boolean enabled) {
        backNavigationEnabled = enabled;
    }
}
