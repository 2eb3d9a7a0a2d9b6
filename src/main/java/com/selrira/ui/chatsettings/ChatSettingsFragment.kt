/*
 * Shows a chat settings screen whose signature label is enabled in dark text only when
 * ContactDataHandler reports a logged-in user, and a click on it asks the host to dismiss the
 * screen. onAttach captures the host as a DismissListener and sets up the KsActivity toolbar.
 * onCreateView inflates the binding, and initUi then wires the label, so initUi must run after
 * onCreateView. onDetach clears the listener, after which a click only logs.
 */
package com.selrira.ui.chatsettings

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrira.ui.ColorResources
import com.selrira.ui.StringResources
import com.selrira.ui.binding.ChatSettingsBinding
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.fragment.KsFragment
import com.selrira.ui.screen.base.KsActivity
import com.selrira.ui.utils.extensions.color
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.views.KsButton

internal class ChatSettingsFragment : KsFragment() {

    /**
     * Null before onAttach, after onDetach, or when the host does not implement DismissListener;
     * in those cases a click reaches no listener.
     */
    private var listener: DismissListener? = null
    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ChatSettingsBinding

    override fun initUi(v: View, activtiy: Activity) {
        binding.signatureLabel.setOnClickListener(ChatSettingsClickListener(binding.signatureLabel, this))

        // The grey fallback also applies when the dark color cannot be resolved
        ContactDataHandler.getInstance().getLoggedInUser()?.let {
            binding.signatureLabel.isEnabled = true
            this@ChatSettingsFragment.color(ColorResources.selrira_text_dark_color)?.let { color ->
                binding.signatureLabel.setTextColor(color)
            }
        } ?: run {
            // Also runs for a logged-in user when the dark color resolves to null, because the let
            // block then yields null, so that user's label ends up disabled as well.
            binding.signatureLabel.isEnabled = false
            this@ChatSettingsFragment.color(ColorResources.selrira_text_greyed_out_color)?.let { color ->
                binding.signatureLabel.setTextColor(color)
            }
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DismissListener) {
            listener = context
            if (storedActivity is KsActivity) {
                (storedActivity as KsActivity).setBackButtonVisible(true)
                (storedActivity as KsActivity).setBackButtonVisible(true)
                (storedActivity as KsActivity).setTitleRes(StringResources.ks_ast_010_mchatsettings_view_button_chatsettings_tmp)
                (storedActivity as KsActivity).setToolbarVisible(true)
            }
        } else {
            // The fragment still attaches and shows, but with no listener a label click cannot
            // dismiss it.
            logError(
                this,
                "context was not a instance of ChatSettingsListener - starting error " +
                        "routine.",
                "onAttach",
                "ChatSettingsFragment"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ChatSettingsBinding.inflate(inflater)
        return binding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Nested rather than inner, so it reaches the private listener through the fragment passed in,
     * and reads it at click time rather than at construction.
     */
    private class ChatSettingsClickListener(private val signatureLabel: View, private val fragment: ChatSettingsFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            // Used only for the debug log: a KsButton contributes its text, and any other view
            // contributes its numeric id.
            val text: CharSequence = if (v is KsButton) {
                v.getText()
            } else {
                v.getId().toString()
            }
            logDebug(this@ChatSettingsClickListener.signatureLabel, "$text is clicked", "onClick", "Extensions")
            fragment.listener?.dismiss()
        }

    }
}
