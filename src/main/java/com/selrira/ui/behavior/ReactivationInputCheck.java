package com.selrira.ui.behavior;

import android.content.Context;

import com.selrira.ui.StringResources;

/**
 * Activation Code validation class.
 */
public class ReactivationInputCheck {

    Context context;

    /**
     * The context is used only for message string lookups in getErrorMessage.
     */
    public ReactivationInputCheck(Context context) {
        this.context = context;
    }

    /**
     * Validation enum return values.
     */
    public enum ReactivationInputCheckResult {
        kValid,
        kActivationCodeEmpty,
        kActivationCodeTooShort
    }

    /**
     * Validate given activation code input
     * @param input activation code input String
     * @return result of validation
     */
    public static ReactivationInputCheckResult validate(String input) {
        if ((input == null) || (input.isEmpty())) {
            return ReactivationInputCheckResult.kActivationCodeEmpty;
        }
        // The minimum length is 6. For example, "12345" (5 characters) is too short and "123456"
        // is valid.
        if (input.length() < 6) {
            return ReactivationInputCheckResult.kActivationCodeTooShort;
        }
        return ReactivationInputCheckResult.kValid;
    }

    /**
     * Map the validation result enum case to a specific message.
     * @param result an ReactivationInputCheckResult enum case corresponding to a validation result
     * @return The message of the validation result
     */
    public String getErrorMessage(ReactivationInputCheckResult result) {

        switch (result) {

            case kValid:
                return context.getString (StringResources.ks_ast_007_reactivation_useridactivationcodeview_alert_input_valid);

            case kActivationCodeEmpty:
                return context.getString (StringResources.ks_ast_007_reactivation_useridactivationcodeview_alert_input_empty);

            case kActivationCodeTooShort:
                return context.getString (StringResources.ks_ast_007_reactivation_useridactivationcodeview_alert_input_short);

            // Reached only if a new enum constant has no case; the method then returns null.
            default:
                return null;
        }
    }
}
