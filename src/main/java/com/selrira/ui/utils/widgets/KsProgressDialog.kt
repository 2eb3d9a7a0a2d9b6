/*
 * Modal progress dialog that shows an animated logo and an optional description line. It needs an
 * Activity context and cannot be cancelled by the user. show() starts a fade-in on the logo, and
 * dismiss() clears the text and the animation, so each showing starts with an empty description.
 * The updateText overloads work only while the dialog is showing.
 */
package com.selrira.ui.utils.widgets

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.selrira.ui.AnimResources
import com.selrira.ui.LayoutIds
import com.selrira.ui.ResourceIds
import com.selrira.ui.StyleRes
import com.selrira.ui.format.CommonUtils
import com.selrira.ui.utils.extensions.gone
import com.selrira.ui.utils.extensions.isNotNullOrEmpty
import com.selrira.ui.utils.extensions.isVisible
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.visible

/**
 * A simple custom progress dialog
 */
class KsProgressDialog(context: Context) : Dialog(context, StyleRes.SelriraDialog) {
	private var descriptionTextView: TextView
	private var imageLogo: ImageView

	init {
		logDebug("Called", "init", "KsProgressDialog")
		// A non-Activity context makes this cast throw ClassCastException.
		ownerActivity = context as Activity
		val rootLayout =
			LayoutInflater.from(context).inflate(LayoutIds.ks_dialog_animated_progress_view, null)
		descriptionTextView = rootLayout.findViewById(ResourceIds.text_description)
		imageLogo = rootLayout.findViewById(ResourceIds.image_logo)
		setContentView(rootLayout)
		// Neither the back button nor a touch outside closes the dialog, so the code that opened
		// it has to call dismiss.
		setCancelable(false)
		setCanceledOnTouchOutside(false)
	}

	private fun startImageAnimation() {
		// No animation is started while CommonUtils.isEspressoRunning() returns true.
		if (!CommonUtils.isEspressoRunning()) {
			imageLogo.startAnimation(
				AnimationUtils.loadAnimation(context, AnimResources.ks_fade_in)
			)
		}
	}

	override fun dismiss() {
		super.dismiss()
		logDebug("Called", "dismiss", "KsProgressDialog")
		// Runs after the window is gone, so the next show() starts with the description hidden.
		resetText()
		if (!CommonUtils.isEspressoRunning()) {
			imageLogo.clearAnimation()
		}
	}

	fun resetText() {
		logDebug("Called", "resetText", "KsProgressDialog")
		// Only a visible description is cleared and hidden.
		if (descriptionTextView.isVisible()) {
			descriptionTextView.text = null
			descriptionTextView.gone()
		}
	}

	override fun show() {
		super.show()
		logDebug("Called", "show", "KsProgressDialog")
		startImageAnimation()
	}

	fun updateText(@StringRes resId: Int) {
		// Calls made before show() are dropped without storing the resource.
		if (isShowing) {
			logDebug("Setting text resource Id = [$resId] to the dialog", "updateText", "KsProgressDialog")
			descriptionTextView.visible()
			descriptionTextView.setText(resId)
		}
	}

	fun updateText(text: String?) {
		if (isShowing) {
			logDebug(
				"Setting text = [$text], isNull = [${text.isNotNullOrEmpty()}] to the dialog",
				"updateText",
				"KsProgressDialog"
			)
			// Null or empty text hides the description through resetText instead of showing a
			// blank line.
			if (text.isNotNullOrEmpty()) {
				descriptionTextView.visible()
				descriptionTextView.text = text
			} else {
				resetText()
			}
		}
	}
}
