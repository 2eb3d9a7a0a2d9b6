/*
 * Lets the user change a PIN by typing the current PIN, a new PIN and the new PIN again on a
 * secure keyboard. One text watcher checks all three fields after every edit, tests the new PIN
 * against tenant PIN rules from the app config, and enables Save or shows an error label. Save
 * sends the old and new PIN to the host through UiCallbacks.showMessage, and Cancel calls
 * notifyChanged. The host must be bound in onAttach before any click can reach it, and initUi must
 * run before the keyboard or rule-loading methods.
 */
package com.selrira.ui.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ScrollView
import android.widget.TextView
import com.selrira.securekeyboard.KeyboardController
import com.selrira.ui.R
import com.selrira.ui.errorhandler.ErrorDialogBuilder
import com.selrira.ui.format.TextWatcherAdapter
import com.selrira.ui.screen.base.KsActivity
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.appconfig.model.AppConfigEntity
import com.selrira.ui.utils.extensions.gone
import com.selrira.ui.utils.extensions.enableHardening
import com.selrira.ui.utils.extensions.isNotNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.visible
import com.selrira.ui.views.KsButton
import com.selrira.ui.views.KsEditText
import com.selrira.ui.views.KsLabel

class ChangePinFragment : KsFragment() {
	/**
	 * Set in onAttach and cleared in onDetach, so calls made through it with a safe call do
	 * nothing after detach.
	 */
	private var listener: UiCallbacks? = null

	private lateinit var oldPinField: KsEditText
	private lateinit var newPinField: KsEditText
	private lateinit var repeatPinField: KsEditText

	private lateinit var errorLabel: KsLabel
	private lateinit var saveButton: KsButton
	private lateinit var cancelButton: KsButton
	/**
	 * Stays null until initChangePinView runs, and while it is null checkNewPin returns no error
	 * for any PIN.
	 */
	private var pinRules: List<AppConfigEntity.Tenant.PinRule>? = null

	private lateinit var secureKeyboard: KeyboardController

	/**
	 * The check avoids the exception a lateinit property throws when this is called before initUi
	 * has created the views.
	 */
	fun enableSaveButton() {
		if (this::saveButton.isInitialized) {
			saveButton.isEnabled = true
		}
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		(storedActivity as? KsActivity)?.apply {
			setToolbarVisible(true)
			setBackButtonVisible(true)
			setTitleRes(R.string.ks_ast_013_changepin_view_title)
		}
		// Attaching to a host that does not implement UiCallbacks fails at once with a
		// RuntimeException.
		listener = context as? UiCallbacks ?: throw RuntimeException("$context must implement ChangePinFragmentListener")
	}

	override fun initUi(rootView: View, activity: Activity) {
		val scrollView = rootView.findViewById<ScrollView>(R.id.scroll_view_root)

		errorLabel = rootView.findViewById(R.id.ks_label_error)

		saveButton = rootView.findViewById(R.id.ks_id_button_save)
		cancelButton = rootView.findViewById(R.id.ks_id_button_cancel)

		oldPinField = rootView.findViewById<KsEditText>(R.id.ks_id_inputfield_current_pin)
		newPinField = rootView.findViewById<KsEditText>(R.id.ks_id_inputfield_new_pin)
		repeatPinField = rootView.findViewById<KsEditText>(R.id.ks_id_inputfield_new_pin_reenter)

		// reregisterSecureKeyboard repeats this call with the same three fields.
		secureKeyboard = registerSecureKeyboard2(activity, false, oldPinField, newPinField, repeatPinField)

		saveButton.setOnClickListener(SaveClickListener(saveButton, this))

		cancelButton.setOnClickListener(CancelClickListener(cancelButton, this))

		val textFields = arrayOf(oldPinField, newPinField, repeatPinField)

		// All three fields share this watcher, so each edit re-reads every field and the result
		// does not depend on which one changed. Checks run in order: empty current PIN, then
		// new-PIN rules, then equality. For example, old "1234" and new and repeat "12" under a
		// four-digit rule show that rule's message and keep Save disabled.
		val afterTextChangedWatcher = object : TextWatcherAdapter() {
			override fun afterTextChanged(s: Editable) {
				val oldPin = oldPinField.text.toString()
				val newPin = newPinField.text.toString()
				val repeatPin = repeatPinField.text.toString()
				when {
					TextUtils.isEmpty(oldPin) -> {
						saveButton.isEnabled = false
						errorLabel.visible()
						errorLabel.setText(R.string.ks_ast_013_changepin_view_alert_input_pinempty)
					}
					// The same checkNewPin result sets the error label inside also and chooses the
					// branch: a null or empty result falls through to the equality check, and any
					// message ends the when with no further branch.
					TextUtils.isEmpty(checkNewPin(newPin).also {
						when {
							TextUtils.isEmpty(it) -> {
								// pin correct
							}
							else -> {
								saveButton.isEnabled = false
								errorLabel.visible()
								it?.let { s ->
									errorLabel.text = s
								}
							}
						}
					}) -> {
						// Runs only once the new PIN has passed every rule.
						if (newPin != repeatPin) {
							saveButton.isEnabled = false
							errorLabel.visible()
							errorLabel.setText(R.string.ks_ast_013_changepin_view_alert_input_notequal)
						} else {
							// pin correct
							saveButton.isEnabled = true
							errorLabel.gone()
						}
					}
				}
			}
		}

		oldPinField.addTextChangedListener(afterTextChangedWatcher)
		newPinField.addTextChangedListener(afterTextChangedWatcher)
		repeatPinField.addTextChangedListener(afterTextChangedWatcher)

		// A click on a field that already has focus does not change focus, so clicks also scroll
		// the field clear of the keyboard.
		for (field in textFields) {
			field.setOnClickListener(ScrollOnClickListener(field, this, scrollView))
		}

		for (field in textFields) {
			field.setOnFocusChangeListener { view: View?, hasFocus: Boolean ->
				if (hasFocus) {
					// Resets the keyboard layout each time any of the three fields gains focus.
					secureKeyboard.setKeyboardLayout(1)
					scrollPastKeyboard(scrollView)
				}
			}
		}

		// Done moves focus from current PIN to new PIN to repeat PIN.
		oldPinField.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				newPinField.requestFocus()
				return@setOnEditorActionListener true
			}
			false
		}

		newPinField.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				repeatPinField.requestFocus()
				return@setOnEditorActionListener true
			}
			false
		}

		repeatPinField.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				// Done on the last field submits only if the watcher has enabled Save, but the
				// action is consumed either way.
				if (saveButton.isEnabled) {
					saveButton.callOnClick()
				}
				return@setOnEditorActionListener true
			}
			false
		}

		initChangePinView()
	}

	override fun onDetach() {
		super.onDetach()
		listener = null
	}

	/**
	 * Check if pin is according to config
	 */
	private fun checkNewPin(pin: String): String? {
		// The first rule whose regex fails stops the loop. A rule with an empty regex shows the
		// config dialog and the loop moves on. Regex.matches needs the whole PIN to match, so
		// "12345" fails "\\d{4}".
		var errorMessage: String? = null
		pinRules?.run {
			for (rule in this) {
				if (rule.pinRuleRegularExpression.isNotNullOrEmpty()) {
					val patternPinRule = Regex(rule.pinRuleRegularExpression)
					val isPinRulesOk = patternPinRule.matches(pin)
					if (!isPinRulesOk) {
						val errorMessageKey = rule.errorMessageKey
						// The rule's key is looked up at runtime as a string resource name, and 0
						// means no resource by that name exists.
						val stringId = resources.getIdentifier(errorMessageKey, "string", context!!.packageName)
						if (stringId != 0) {
							errorMessage = resources.getString(stringId)
						} else {
							errorMessage = resources.getString(R.string.ks_app_config_missing_value)
							showMissingConfigError()
							logError("The string with name=${rule.errorMessageKey} was not find", "checkPinRules", "ChangePinFragment")
						}
						break
					}
				} else {
					logDebug("pinRuleRegularExpression was null or empty", "checkPinRules", "ChangePinFragment")
					showMissingConfigError()
				}
			}
		} ?:let {
			logError("pinRules were null", "checkPinRules", "ChangePinFragment")
		}
		return errorMessage
	}

	private fun initChangePinView() {
		// Only the first tenant's rules are used.
		KsAppConfigManager.getInstance().firstTenant()?.also {
			logDebug("Setting pin rules to user", "initChangePinView", "ChangePinFragment")
			pinRules = it.pinRules
		} ?: run {
			logDebug("firstTenant was null, cancelling operation", "initChangePinView", "ChangePinFragment")
			// Views exist by now because initUi calls this last, and the simulated click leaves
			// only if the activity allows actions.
			cancelButton.callOnClick()
		}
	}

	private fun notifyChangePin(oldPin: String, newPin: String) {
		listener?.showMessage(oldPin, newPin)
	}

	private fun showMissingConfigError() {
		// The dialog shows the missing-config message with a restart action.
		ErrorDialogBuilder(storedActivity).apply {
			setMessageRes(R.string.ks_app_config_missing_value)
			withRestartAction(R.string.ks_progress_generic_error)
		}.show()
	}

	companion object {
		@JvmStatic
		fun newInstance(): ChangePinFragment = ChangePinFragment()
	}

	override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.ks_layout_change_pin, parent, false).apply { enableHardening() }
	}

	/**
	 * Returns true only if a visible keyboard was hidden, and false if it is not yet set up or
	 * already hidden.
	 */
	fun hideSecureKeyboard(): Boolean {
		if (this::secureKeyboard.isInitialized && secureKeyboard.isVisible()) {
			secureKeyboard.hideKeyboard()
			return true
		}
		return false
	}

	fun reregisterSecureKeyboard() {
		// Needs the fields from initUi, so it must run after initUi.
		secureKeyboard = registerSecureKeyboard2(activity, false, oldPinField, newPinField, repeatPinField)
	}

	private class SaveClickListener(val source: View, val fragment: ChangePinFragment) : View.OnClickListener {
		override fun onClick(v: View) {
			val name: CharSequence = if (v is KsButton) v.text else v.id.toString()
			source.logDebug("$name is clicked", "onClick", "Extensions")
			// Casts the stored activity to KsActivity, which throws if the host is another type,
			// and does nothing while actions are blocked.
			if ((fragment.storedActivity as KsActivity).isActionAllowed()) {
				fragment.hideSecureKeyboard(fragment.secureKeyboard)
				// Only old and new PINs are sent, trimmed; the repeat was already checked by the
				// watcher.
				val oldPin = fragment.oldPinField.trimmedText
				val newPin = fragment.newPinField.trimmedText
				fragment.notifyChangePin(oldPin, newPin)
			}
		}
	}

	private class CancelClickListener(val source: View, val fragment: ChangePinFragment) : View.OnClickListener {
		override fun onClick(v: View) {
			val name: CharSequence = if (v is KsButton) v.text else v.id.toString()
			source.logDebug("$name is clicked", "onClick", "Extensions")
			if ((fragment.storedActivity as KsActivity).isActionAllowed()) {
				fragment.hideSecureKeyboard(fragment.secureKeyboard)
				// Cancel reports through notifyChanged and sends no PIN data.
				fragment.listener?.notifyChanged()
			}
		}
	}

	/**
	 * scrollView may be null and is passed unchanged to scrollPastKeyboard.
	 */
	private class ScrollOnClickListener(val source: View, val fragment: ChangePinFragment, val scrollView: ScrollView?) : View.OnClickListener {
		override fun onClick(v: View) {
			val name: CharSequence = if (v is KsButton) v.text else v.id.toString()
			source.logDebug("$name is clicked", "onClick", "Extensions")
			fragment.scrollPastKeyboard(scrollView)
		}
	}
}
