/*
 * Shows a transaction message with approve and deny buttons, runs the host activity's progress
 * timer, and reports the user's confirmed choice to the host through TransactionFragmentListener.
 * onAttach takes the listener and, for a KsTransactionActivity host, its progress view and toolbar
 * settings. initUi reads the message and timeout that the host stored through setMessage and
 * setTimeoutSeconds, so those setters must be called before the view is initialised. Tapping a
 * button disables it and opens a confirmation dialog. The dialog's positive action notifies the
 * listener and marks that choice as final, while its neutral action re-enables both buttons.
 */
package com.selrira.ui.screen.transaction.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrira.ui.DialogHelper
import com.selrira.ui.KsAlertBuilder
import com.selrira.ui.StringResources
import com.selrira.ui.binding.TransactionLayoutBinding
import com.selrira.ui.contract.transaction.listener.TransactionFragmentListener
import com.selrira.ui.format.ViewWidthAnimator
import com.selrira.ui.fragment.KsFragment
import com.selrira.ui.screen.base.KsActivity
import com.selrira.ui.screen.transaction.activity.KsTransactionActivity
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.runIfActionAllowed
import com.selrira.ui.utils.extensions.visible
import com.selrira.ui.views.KsProgressView

class TransactionFragment : KsFragment() {

    /**
     * Raw transaction text, read only in initUi; if it is null when initUi runs, the text view is
     * given null.
     */
    private var message: String? = null
    /**
     * Length of the progress timer in seconds; left at 0 unless the host sets it.
     */
    private var timeoutSeconds: Int = 0
    private var progressView: KsProgressView? = null
    private var listener: TransactionFragmentListener? = null

    lateinit var binding: TransactionLayoutBinding

    companion object {

        fun newInstance(): TransactionFragment {
            return TransactionFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement the listener makes attach fail with a RuntimeException,
        // so a misconfigured host shows up at once.
        if (context is TransactionFragmentListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement TransactionFragmentListener")
        }

        // Only a KsTransactionActivity provides the progress view. With any other host
        // progressView stays null, and initUi logs an error instead of starting the timer.
        if (context is KsTransactionActivity) {
            progressView = context.binding.progressView
            context.setBackButtonVisible(true)
            context.setMenuVisible(false)
            context.setTitleRes(StringResources.ks_ast_tms_011_incomingtms_view_title_tms)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = TransactionLayoutBinding.inflate(inflater)
        return binding.root
    }

    override fun initUi(view: View, activity: Activity) {

        // setText(String) keeps the raw text that getTransactionText returns on approval.
        binding.transactionText.setText(message)

        progressView?.let {
            // Seconds are converted to milliseconds, so a 30 second timeout starts a 30000 ms
            // timer; with the default 0 the timer starts at 0.
            it.startTimer(timeoutSeconds * 1000)
            it.visible()
        } ?: let {
            logError(
                this, "Progress timer is null",
                "onCreateView", "TransactionFragment"
            )
        }

        binding.approveButton.setOnClickListener {
            // A disabled button ignores taps, so only one confirmation dialog can be pending at a
            // time.
            if (!binding.approveButton.isEnabled) {
                return@setOnClickListener
            }
            (storedActivity as KsActivity).runIfActionAllowed {
                // The button is disabled before the dialog opens; only the dialog's cancel action
                // or reenableActionButtons turns it back on.
                binding.approveButton.isEnabled = false
                showApproveDialog()
            }
        }
        binding.denyButton.setOnClickListener {
            if (!binding.denyButton.isEnabled) {
                return@setOnClickListener
            }
            (storedActivity as KsActivity).runIfActionAllowed {
                binding.denyButton.isEnabled = false
                showDenyDialog()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun showApproveDialog() {
        //show confirmation dialog
        val alert = KsAlertBuilder(
            storedActivity,
            getString(StringResources.ks_ast_tms_011_incomingtms_view_alert_text_areyousure),
            View.OnClickListener {
                // Approval sends the text read back from the transactionText view, not the stored
                // message field.
                listener?.transactionAccepted(binding.transactionText.transactionText)

                binding.approveLabel.text = getString(StringResources.ks_ast_tms_011_incomingtms_view_label_approved)
                // After approval the button also stops being clickable, and the deny button's
                // width is animated, presumably collapsing it so the decision reads as final.
                binding.approveButton.isClickable = false
                ViewWidthAnimator.animateWidthChange(binding.denyButton)
            }
        )
        alert.setTitle(getString(StringResources.ks_ast_tms_011_incomingtms_view_alert_title_approve))
        alert.setPositiveText(getString(StringResources.ks_ast_tms_011_incomingtms_view_button_approve))
        alert.setNeutralText(getString(StringResources.ks_ast_tms_008_incomingtms_view_button_cancel))
        // Cancelling restores both buttons so the user can choose again.
        alert.setNeutralListener {
            reenableActionButtons()
        }
        DialogHelper.show(alert)
    }

    private fun showDenyDialog() {
        //show confirmation dialog
        val alert = KsAlertBuilder(
            storedActivity,
            getString(StringResources.ks_ast_tms_011_incomingtms_view_alert_text_deny),
            View.OnClickListener {
                // Denial notifies the listener without any text, then marks the deny side as final
                // and animates the approve button's width.
                listener?.transactionCancelled()
                binding.denyLabel.text = getString(StringResources.ks_ast_tms_011_incomingtms_view_label_denied)
                binding.denyButton.isClickable = false
                ViewWidthAnimator.animateWidthChange(binding.approveButton)
            }
        )
        alert.setTitle(getString(StringResources.ks_ast_tms_011_incomingtms_view_alert_title_deny))
        alert.setPositiveTextRes(StringResources.ks_ast_tms_011_incomingtms_view_alert_button_deny)
        alert.setNeutralText(getString(StringResources.ks_ast_tms_011_incomingtms_view_alert_button_cancel))
        alert.setNeutralListener {
            reenableActionButtons()
        }
        DialogHelper.show(alert)
    }

    /**
     * Both buttons are re-enabled, even though only the tapped one was disabled.
     */
    private fun reenableActionButtons() {
        binding.approveButton.isEnabled = true
        binding.denyButton.isEnabled = true
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setTimeoutSeconds(timeoutSeconds: Int) {
        this.timeoutSeconds = timeoutSeconds
    }

}
