package com.selrira.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.selrira.ui.format.TextWatcherAdapter;
import com.selrira.ui.screen.base.KsBaseFragment;
import com.selrira.ui.utils.appconfig.model.AppConfigEntity;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.ui.views.KsButton;
import com.selrira.ui.views.KsEditText;
import com.selrira.ui.views.KsLabel;

import java.util.List;

/**
 * Class responsible for checking the inserted data and comparing it with the pin rules <br>
 * sends feedback if the pin rules were not validated
 */
public class SetPinAfterTextChangedWatcher extends TextWatcherAdapter {

    private KsEditText pinField;
    private KsEditText repeatPinField;
    private KsButton button;
    private KsLabel label;
    private KsBaseFragment fragment;
    private PinErrorListener listener;
    private List<AppConfigEntity.Tenant.PinRule> pinRules;


    /**
     * Pin rules start unset, so until setPinRules is called no rule is enforced and only equality
     * of the two fields is checked.
     */
    public SetPinAfterTextChangedWatcher(KsBaseFragment fragment, KsEditText pinField,
                                         KsEditText repeatPinField, KsButton button,
                                         KsLabel label, PinErrorListener listener) {
        this.listener = listener;
        this.fragment = fragment;
        this.pinField = pinField;
        this.repeatPinField = repeatPinField;
        this.button = button;
        this.label = label;
    }

    // Validation for the 2 PIN inputs
    // The 2 pin fields should be identical and must reflect the rules for the pin
    private boolean validateInputs() {
        // Rules are checked before equality, so a pin breaking a rule shows the rule message even
        // when the fields differ. On failure the button is disabled here; it is enabled again only
        // in afterTextChanged.
        if (pinField.getText() != null && repeatPinField.getText() != null) {
            String pin = pinField.getText().toString();
            String repeatPin = repeatPinField.getText().toString();
            String pinRulesErrorMessage = findPinRuleError(pin);
            if (!TextUtils.isEmpty(pinRulesErrorMessage)) {
                button.setEnabled(false);
                label.setVisibility(View.VISIBLE);
                String message = fragment.getString(StringIds.ks_ast_003_activation_setpinview_textfield_pin_hint) + ": " + pinRulesErrorMessage;
                label.setText(message);
                return false;
            } else {
                if (!pin.equals(repeatPin)) {
                    button.setEnabled(false);
                    label.setVisibility(View.VISIBLE);
                    String message = fragment.getString(StringIds.ks_ast_003_activation_setpinview_textfield_repeatpin_hint) + ": "
                            + fragment.getString(StringIds.ks_ast_013_changepin_view_alert_input_notequal);
                    label.setText(message);
                    return false;
                }
            }
        } else {
            // Null text leaves the button and label as they were.
            LoggerExtKt.logDebug(this, "Button text is empty", "checkInputFields", SetPinAfterTextChangedWatcher.class.getSimpleName());
            return false;
        }
        return true;
    }

    // the Pin rules are found in AppConfig
    // the method loops over the different rules to find a match
    // pins are checked according to a Regular expression
    private String findPinRuleError(String pin) {
        // A null rule list means every pin passes.
        if (pinRules == null)
            return null;

        String message;
        // The first failing rule decides the message, and later rules are not checked.
        for (AppConfigEntity.Tenant.PinRule rule : pinRules) {
            if (!TextUtils.isEmpty(rule.getPinRuleRegularExpression())) {
                // String.matches requires the whole pin to match the expression, not just a
                // substring.
                if (!pin.matches(rule.getPinRuleRegularExpression())) {
                    String feedbackString;
                    String packageName;
                    if (fragment.getContext() != null) {
                        packageName = fragment.getContext().getPackageName();
                    } else {
                        feedbackString = "Context is null, returning null";
                        LoggerExtKt.logError(this, feedbackString, "checkPinRules", SetPinAfterTextChangedWatcher.class.getSimpleName());
                        return null;
                    }
                    // getIdentifier returns 0 when no string resource has that name.
                    int stringId = fragment.getResources().getIdentifier(rule.getErrorMessageKey(), "string", packageName);
                    if (stringId != 0)
                        return fragment.getResources().getString(stringId);

                    feedbackString = "The string with name=" + rule.getErrorMessageKey() + " was not find";
                    listener.onPinRuleFailed();
                    LoggerExtKt.logError(this, feedbackString, "checkPinRules", SetPinAfterTextChangedWatcher.class.getSimpleName());
                    return feedbackString;
                }
            } else {
                // A rule with an empty regex is skipped after notifying the listener, and checking
                // goes on with the next rule.
                message = "The regex of pin rule is empty";
                listener.onPinRuleFailed();
                LoggerExtKt.logError(this, message, "checkPinRules", SetPinAfterTextChangedWatcher.class.getSimpleName());
            }
        }
        return null;
    }

    // used to perform some- tasks every time the input fields change
    // when the inputs reflect the PIN rules and PINs are identical, the
    // user can proceed enabling the button.
    // Else the user is stuck on the page with a label feedback
    @Override
    public void afterTextChanged(Editable editable) {
        // Only success needs handling here, because validateInputs has already disabled the button
        // and shown the label on failure.
        if (validateInputs()) {
            button.setEnabled(true);
            label.setVisibility(View.INVISIBLE);
        }
    }

    // returns true if the pin fields are identical and they follow the pin rules
    public boolean isButtonEnabled() {
        if (pinField.getText() != null && repeatPinField.getText() != null) {
            String pin = pinField.getText().toString();
            String repeatPin = repeatPinField.getText().toString();
            // When both fields are empty this returns false without validating, so untouched
            // fields show no error label. A single empty field is still validated.
            if (TextUtils.isEmpty(pin) && TextUtils.isEmpty(repeatPin)) {
                return false;
            }
            return validateInputs();
        } else {
            LoggerExtKt.logDebug(this, "Button text is empty", "isButtonEnabled", SetPinAfterTextChangedWatcher.class.getSimpleName());
            return false;
        }
    }

    public void setPinRules(List<AppConfigEntity.Tenant.PinRule> rules) {
        pinRules = rules;
    }

    public interface PinErrorListener {
        void onPinRuleFailed();
    }
}
