package com.selrira.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.selrira.securekeyboard.KeyboardController;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.XmlResources;
import com.selrira.ui.screen.navigation.NavigationActivity;
import com.selrira.ui.utils.extensions.AppCompatActivityExtKt;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.ui.utils.navigation.Navigator;
import com.selrira.ui.views.KsEditText;

import java.lang.ref.WeakReference;

public abstract class KsFragment extends Fragment {

    private WeakReference<Activity> sActivity;
    protected View rootView = null;
    private UiState uiState = UiState.NOT_INITIALIZED;

    /**
     * Called if activity is attached (implemented in subclasses)
     */
    public abstract void initUi(View view, Activity activity);

    /**
     * Try to initialize the ui.
     * Called in onResume and onStart
     * Ui should only be initialized once
     * @return True on success, false if view is null or Ui is already initialized
     */
    private boolean tryInitUi() {
        LoggerExtKt.logDebug(this, "Called", "tryInitUi", "KsFragment");
        // Both onStart and onResume call this, so the state check makes the second call a no-op
        // once the UI has been initialized.
        if (uiState == UiState.NOT_INITIALIZED) {
            Activity activity = null;
            // An activity stored through setActivity or onAttach wins over getActivity(). With
            // neither available the state stays NOT_INITIALIZED, so a later onStart or onResume
            // can retry.
            if (getStoredActivity() != null) {
                activity = getStoredActivity();
            } else if (getActivity() != null) {
                activity = getActivity();
            } else return false;

            // rootView is only set in onViewCreated, so initUi never runs before the view exists.
            if (rootView != null) {
                initUi(rootView, activity);
                setUiState(UiState.INITIALIZED);
                return true;
            } else {
                LoggerExtKt.logError(this, "root view is null, cannot initialize UI", "tryInitUi", "KsFragment");
            }
        } else {
            LoggerExtKt.logInfo(this, "UI already initialized", "tryInitUi", "KsFragment");
        }
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        LoggerExtKt.logDebug(this, "Called", "onResume", "KsFragment");
        tryInitUi();
    }

    @Override
    public void onStart() {
        super.onStart();
        LoggerExtKt.logDebug(this, "Called", "onStart", "KsFragment");
        tryInitUi();
    }

    /**
     * Get the navigator if the current activity is a NavigationActivity.
     *
     * @return the navigator of the NavigationActivity, or null
     */
    public Navigator getNavigationController() {
        // A non-navigation activity or no activity gives null, so callers must check the result.
        if (getActivity() != null && getActivity() instanceof NavigationActivity)
            return ((NavigationActivity) getActivity()).getNavigator();
        return null;
    }

    /**
     * Returns the activity that was passed to this fragment using {@link KsFragment#setActivity(Activity)}
     *
     * @return The last passed activity or null
     */
    protected Activity getStoredActivity() {
        LoggerExtKt.logDebug(this, "Getting stored activity", "getStoredActivity", "KsFragment");
        if (sActivity != null) {
            Activity act = sActivity.get();
            if (act == null) {
                LoggerExtKt.logInfo(this, "stored activity is invalid, trying to retrieve current activity", "getStoredActivity", "KsFragment");
                // A cleared reference is replaced by the current activity, so later calls return
                // that activity even if setActivity passed a different one.
                sActivity = new WeakReference<>(getActivity());
                act = sActivity.get();
                if (act == null) {
                    LoggerExtKt.logError(this, "current activity is also invalid, this may causes an crash", "getStoredActivity", "KsFragment");
                }
            }
            return act;
        } else {
            LoggerExtKt.logError(this, "current sActivity is also invalid, this may causes an crash", "getStoredActivity", "KsFragment");
        }
        return null;
    }

    /**
     * Safely gets string from context
     *
     * @param resId id of string-resource to be retrieved
     * @return string retrieved from resources
     */
    public String getStringSafe(int resId) {
        String result = "Couldn't retrieve string resources!";
        // If either check fails, the fixed placeholder text is returned instead of throwing, and
        // the resource id is logged in hex.
        if (getStoredActivity() != null && getContext() != null) {
            result = getStoredActivity().getString(resId);
        } else {
            LoggerExtKt.logError(this, "Could not retrieve resource string: 0x" + Integer.toHexString(resId)
                    + ", not attached to an activity ("
                    + result + ")", "getStringSafe", "KsFragment");
        }
        return result;
    }

    /**
     * Hide keyboardController if it's keyboard is visible
     *
     * @param keyboardController KeyboardController to hide
     */
    public void hideSecureKeyboard(KeyboardController keyboardController) {
        // A null controller or a keyboard that is already hidden is ignored.
        if (keyboardController != null && keyboardController.isVisible()) {
            LoggerExtKt.logDebug(this, "Called", "hideSecureKeyboard", "KsFragment");
            keyboardController.hideKeyboard();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoggerExtKt.logDebug(this, "Called", "onViewCreated", "KsFragment");
        rootView = view;
        setUiState(UiState.NOT_INITIALIZED);
    }

    /**
     * Helper method
     *
     * @param activity         activity to be used by keyboard
     * @param editTexts        edit-texts which should be connected to given keyboard
     * @param clipboardEnabled true to enable copy/paste functionality for the given edit-texts, else false
     * @return the keyboard-controller that was registered to the given {@link KsEditText}s
     */
    public KeyboardController registerSecureKeyboard2(Activity activity, boolean clipboardEnabled, KsEditText... editTexts) {
        // activity must not be null, since its class name is read for the log.
        LoggerExtKt.logDebug(this, "Called from " + activity.getClass().getSimpleName() + ", hasClipboardFunctionality = " + clipboardEnabled, "registerSecureKeyboard", "KsFragment");
        //Init keyboard even if no edittext is available

        KeyboardController keyboard = new KeyboardController(activity, ResourceIds.id_keyBoard, ResourceIds.keyboardview);

        keyboard.setLongClickPasteEnabled(clipboardEnabled);
        for (KsEditText et : editTexts) {
            keyboard.attachToEditText(et, XmlResources.keypadspecial);
        }
        // Hiding after attaching makes the keyboard start hidden whatever the attach calls did.
        keyboard.hideKeyboard();
        return keyboard;
    }



    /**
     * Scrolls down to the lowest point
     * According to that after clicking on an editText, then it is scrolled down over the keyboard
     *
     * @param scrollView ScrollView with the edit-text after which to scroll down
     */
    protected void scrollPastKeyboard(ScrollView scrollView) {
        if (scrollView != null) {
            // The scroll runs 200 ms after posting, on the view's UI thread, and targets the bottom
            // of the content; smoothScrollTo clamps the target to its range.
            scrollView.postDelayed(() -> {
                View content = scrollView.getChildAt(0);
                scrollView.smoothScrollTo(0, content != null ? content.getBottom() : 0);
            }, 200);
        }
    }

    /**
     * Function to backup activity parameter
     * Use this, when you have to set the activity explicitly to the fragment earlier than in {@link KsFragment#onAttach(Context)}
     *
     * @param activity activity to store in a WeakReference
     */
    public void setActivity(Activity activity) {
        // activity must not be null, since its class name is read for the log.
        LoggerExtKt.logDebug(this, "Setting activity = " + activity.getClass().getSimpleName(), "setActivity", "KsFragment");
        sActivity = new WeakReference<>(activity);
        onActivityChanged(activity);
    }

    /**
     * Called when an activity is passed through {@link KsFragment#setActivity(Activity)}; subclasses
     * that keep their own reference to the host override it.
     *
     * @param newActivity the activity now stored
     */
    public void onActivityChanged(Activity newActivity) {
    }

    /**
     * Sets the UI state of this fragment
     *
     * @param newState New UI state of this fragment
     */
    public void setUiState(UiState newState) {
        LoggerExtKt.logDebug(this, "Change ui state to (" + newState + ")", "setUiState", "KsFragment");
        uiState = newState;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LoggerExtKt.logDebug(this, "Called", "onAttach", "KsFragment");
        String logmsg = "not attached to an activity";
        if (context instanceof Activity) {
            // An activity passed earlier through setActivity is kept. The attach context only
            // fills the reference when it is empty or cleared, and a non-Activity context leaves
            // it untouched.
            if (sActivity == null || sActivity.get() == null) {
                sActivity = new WeakReference<>((Activity) context);
                return;
            }
            logmsg = "Using already stored activity";
        }
        LoggerExtKt.logDebug(this, logmsg, "onAttach", "KsFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoggerExtKt.logDebug(this, "Called", "onCreate", "KsFragment");
        // Each new instance starts uninitialized, so the first onStart after creation runs initUi.
        setUiState(UiState.NOT_INITIALIZED);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LoggerExtKt.logDebug(this, "Called", "onDetach", "KsFragment");

        // The soft keyboard is only hidden while an activity is still reachable.
        if (getActivity() != null) {
            AppCompatActivityExtKt.hideKeyboard(getActivity());
        }
    }



    enum UiState {
        INITIALIZED,
        NOT_INITIALIZED,
        VIEW_CREATED
    }

}
