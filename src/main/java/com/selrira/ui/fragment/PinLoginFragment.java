/*
 * Shows a PIN entry screen: initUi wires a secure keyboard and listeners to the PIN field and the
 * activate button. A press of the button disables it, hides the keyboard and checks the text with
 * LoginInputCheck. A valid PIN goes to the host activity through
 * PinLoginFragmentListener.submitPin. An invalid one opens an error dialog whose OK button
 * re-enables the button. onAttach sets the listener and the activity used for the dialog, and
 * onResume empties the field each time the screen returns.
 */
package com.selrira.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ScrollView;

import com.selrira.securekeyboard.KeyboardController;
import com.selrira.ui.LayoutIds;
import com.selrira.ui.ResourceIds;
import com.selrira.ui.StringResources;
import com.selrira.ui.behavior.LoginInputCheck;
import com.selrira.ui.errorhandler.ErrorDialogBuilder;
import com.selrira.ui.screen.base.BaseActivity;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.ui.views.KsButton;
import com.selrira.ui.views.KsEditText;

public class PinLoginFragment extends KsFragment {

    private KsButton login_button_activate;
    private KsEditText login_edittext_pin_field;
    private ScrollView scrollView;
    private KeyboardController secureKeyboard;
    /**
     * Set both by onAttach, when the host is a BaseActivity, and by setActivity; it owns the error
     * dialog shown for an invalid PIN.
     */
    private Activity activity;

    /**
     * Stays null if the host does not implement the interface, and then a valid PIN is dropped
     * without notice.
     */
    private PinLoginFragmentListener listener;

    public PinLoginFragment() {

    }

    public static PinLoginFragment newInstance() {
        return new PinLoginFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (login_edittext_pin_field != null) {
            LoggerExtKt.logDebug(this, "Setting the pin to empty", "onResume", "PinLoginFragment");
            // The null check covers a resume before initUi has bound the field.
            login_edittext_pin_field.setText("");
        }
    }

    @Override
    public void initUi(View view, Activity activity) {
        scrollView = view.findViewById(ResourceIds.scroll_view_root);
        login_button_activate = view.findViewById(ResourceIds.ksbutton_activation_activate);

        login_edittext_pin_field = view.findViewById(ResourceIds.ksedittext_login_pin_field);
        // Kept in a field because the focus and click listeners read it when an event fires, so
        // recreateSecureKeyboard can swap the controller without rewiring them.
        secureKeyboard = registerSecureKeyboard2(activity, false, login_edittext_pin_field);

        login_edittext_pin_field.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId ==  EditorInfo.IME_ACTION_DONE) {
                login_button_activate.callOnClick();
            }
            // Returning false leaves the editor action unconsumed, so default handling still runs
            // after the simulated click.
            return false;
        });
        login_edittext_pin_field.setOnFocusChangeListener((view1, hasFocus) -> {
            if (hasFocus) {
                secureKeyboard.setKeyboardLayout(1);
                scrollPastKeyboard(scrollView);
            } else {
                hideSecureKeyboard(secureKeyboard);
            }
        });
        login_edittext_pin_field.setOnClickListener(view12 -> scrollPastKeyboard(scrollView));

        login_button_activate.setOnClickListener(view13 -> {
            // callOnClick from the DONE action fires even while the button is disabled, so this
            // check is what stops a second submission until a dialog's OK or the host calls
            // enableActivateButton.
            if (!login_button_activate.isEnabled()) {
                return;
            }
            login_button_activate.setEnabled(false);
            hideSecureKeyboard(secureKeyboard);
            validateAndContinue();
        });
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void enableActivateButton() {
        if (login_button_activate != null) {
            login_button_activate.setEnabled(true);
        }
    }

    private void validateAndContinue() {
        // If the text is null nothing runs, and the button stays disabled from the click handler.
        if (login_edittext_pin_field.getText() != null) {
            String receivedPin = login_edittext_pin_field.getText().toString();
            LoginInputCheck.LoginInputCheckResult loginInputCheckResult = LoginInputCheck.validate(receivedPin);
            if (loginInputCheckResult == LoginInputCheck.LoginInputCheckResult.kValid) {
                LoggerExtKt.logTrace(this, "LoginInputCheckResult(" + loginInputCheckResult + ")", "continueClicked", "PinLoginFragment");
                try {
                    if (listener != null) {
                        listener.submitPin(receivedPin);
                    }
                } catch (NoSuchFieldException e) {
                    // The exception is only logged and the button is not re-enabled here, so the
                    // host has to call enableActivateButton to allow another try.
                    LoggerExtKt.logTrace(this, "PinLoginFragment fingerprint enabling failed" + e.getMessage(), "continueClicked", "PinLoginFragment");
                }
            } else {
                LoggerExtKt.logTrace(this, "LoginInputCheckResult(" + loginInputCheckResult + ")", "continueClicked", "PinLoginFragment");
                LoginInputCheck check = new LoginInputCheck(getContext());
                ErrorDialogBuilder builder = new ErrorDialogBuilder(activity);
                builder.setMessage(check.getErrorDialogMessage(loginInputCheckResult));
                builder.setPositiveButtonRes(StringResources.ks_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Re-enabling only on OK lets the user retry once the error is
                        // acknowledged.
                        enableActivateButton();
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Returns true only when it hid a visible keyboard, so a caller can tell whether the call did
     * anything.
     */
    public boolean closeKeyboardIfOpen() {
        if (secureKeyboard != null && secureKeyboard.isVisible()) {
            secureKeyboard.hideKeyboard();
            return true;
        }
        return false;
    }

    public void recreateSecureKeyboard() {
        // Without an attached activity the old controller stays in place.
        if (getActivity() != null) {
            secureKeyboard = registerSecureKeyboard2(getActivity(), false, login_edittext_pin_field);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity field is only filled here when the host is a BaseActivity; other hosts must
        // call setActivity before an invalid PIN can show its dialog.
        if (context instanceof BaseActivity) {
            activity = (Activity) context;
            BaseActivity baseActivity = (BaseActivity) context;
            baseActivity.setToolbarVisible(true);
            baseActivity.setBackButtonVisible(true);
            baseActivity.setToolbarTitle(getStringSafe(StringResources.ks_ast_012_enterpin_view_title_enterpintocontinue));
        }

        if (context instanceof PinLoginFragmentListener) {
            listener = (PinLoginFragmentListener) context;
        } else {
            LoggerExtKt.logError(this, "context was not instanceof PinLoginFragmentListener", "onAttach", "PinLoginFragment");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment framework.
        return inflater.inflate(LayoutIds.ks_layout_pin_login, container, false);
    }

    /**
     * Implemented by the host activity; submitPin may throw NoSuchFieldException, which
     * validateAndContinue catches and logs.
     */
    public interface PinLoginFragmentListener {
        void submitPin(String pin) throws NoSuchFieldException;
    }
}
