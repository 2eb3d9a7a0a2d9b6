package com.selrira.ui.behavior;

import android.content.Context;

import com.selrira.ui.StringResources;
import com.selrira.ui.utils.extensions.LoggerExtKt;

/**
 * Basic input text validation of login PIN values.
 */
public class LoginInputCheck {


	Context context;
	/**
	 * The context is used only to look up error message strings.
	 */
	public LoginInputCheck(Context anActivity) {
		context = anActivity;
	}

	/**
	 * Validation enum return values.
	 */
	public enum LoginInputCheckResult {
	    kValid, 
		kPinEmpty
	}

    /**
     * Validate given PIN
     * @param input PIN input String
     * @return validation result
     */
	public static LoginInputCheckResult validate(String input) {

		// check against null and empty
		if ((input != null) && (input.length() > 0)) {
			return LoginInputCheckResult.kValid;
		} else {			
			return LoginInputCheckResult.kPinEmpty;
		}
	}

    /**
     * Map the validation result enum case to a specific message.
     * @param result an LoginInputCheckResult enum case corresponding to a validation result
     * @return The message of the validation result
     */
	public final String getErrorDialogMessage (LoginInputCheckResult result) {

		// A null result is logged and mapped to null rather than thrown.
		if (result == null) {
			LoggerExtKt.logError(this, "given LoginInputCheckResult is null", "getErrorDialogMessageForResult", "LoginInputCheck");
			return null;
		}
		
		switch (result) {
			
			// Even a valid result maps to a message string.
			case kValid: 
				return context.getString(StringResources.ks_ast_015_login_view_alert_input_valid);

			case kPinEmpty: 
				return context.getString(StringResources.ks_ast_015_login_view_alert_input_pinempty);

					
			// Reached only if a new enum constant has no case; the method then returns null.
			default:
				return null;
		}
	}
}
