/*
 * Lets a logged-in user draw a handwritten signature in one of two colours, starts from any stored
 * signature, and saves the drawing under the user's identifier. onCreate only sets the layout.
 * Views are bound only after onUserLoggedIn(true), which runs initUi and then
 * initHandwritingLineImageView on the UI thread. After the first layout pass, the stored signature
 * is requested and applied through SignatureLoadCallback. Because menu creation, resume and login
 * can arrive in any order, refreshControls and the lifecycle methods check each lateinit field
 * before using it. The drawn path is held in a companion field from onPause to onResume.
 */
package com.selrira.ui.screen.document

import android.app.Activity
import android.content.Intent
import android.graphics.Path
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.selrira.ui.ChatDimens
import com.selrira.ui.Colors
import com.selrira.ui.DrawableIds
import com.selrira.ui.LayoutIds
import com.selrira.ui.Menus
import com.selrira.ui.ResourceIds
import com.selrira.ui.StringResources
import com.selrira.ui.api.async.AstService
import com.selrira.ui.api.ast.callbacks.InformationListener
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.data.repository.ContactDataRepository
import com.selrira.ui.errorhandler.ErrorDialogBuilder
import com.selrira.ui.format.DrawingState
import com.selrira.ui.pdf.CustomPath
import com.selrira.ui.pdf.DrawingView
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.utils.extensions.enableHardening
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logWarning
import com.selrira.ui.utils.extensions.runIfActionAllowed
import com.selrira.ui.views.KsButton
import com.selrira.ui.views.KsRelativeLayout
import com.selrira.wrapper.events.ErrorType
import com.selrira.wrapper.events.GetInformationResultEvent

class KsHandwritingActivity : BaseActivity() {

    /**
     * These views are assigned only in initUi, which runs only after a successful login, so every
     * other method guards them with isInitialized.
     */
    private lateinit var drawingView: DrawingView
    private lateinit var radioColorBlueButton: RadioButton
    private lateinit var radioColorBlackButton: RadioButton
    private lateinit var buttonClear: KsButton
    private lateinit var handwritingLineImageView: ImageView
    private lateinit var signatureContainer: KsRelativeLayout
    /**
     * Assigned in onCreateOptionsMenu, independently of the views, so it may exist before or after
     * initUi.
     */
    private lateinit var ksMenuItemSave: MenuItem

    /**
     * colorOne and colorTwo are resolved from resources in initUi. currentColor holds the selected
     * ink and drives which radio button refreshControls checks.
     */
    private var colorOne: Int = 0
    private var colorTwo: Int = 0
    private var currentColor: Int = 0

    companion object {
        /**
         * Being in the companion object, this single path is shared by all instances of the
         * activity. It is written in onPause, redrawn in onResume and nulled in onDestroy.
         */
        private var savedPath: Path? = null

        @JvmStatic
        fun start(sourceActivity: Activity) {
            val intent = Intent(sourceActivity, KsHandwritingActivity::class.java)
            // request code under which the caller receives the signing result
            sourceActivity.startActivityForResult(intent, 8721)
        }

    }

    /**
     * Only the layout is set here; view binding waits for the login callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.ks_activity_handwriting)
        enableHardening()
    }

    /**
     * Caches the save item and immediately syncs its icon and enabled state with the current
     * drawing; returning true makes the menu show.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(Menus.ks_pdf_signature_menu, menu)
        val saveMenuItem = menu?.findItem(ResourceIds.ks_menu_item_ok)
        if (saveMenuItem != null) {
            ksMenuItemSave = saveMenuItem
            refreshControls()
        } else {
            logError("Menu was null", "onCreateOptionsMenu", "KsHandwritingActivity2")
        }
        return true
    }

    /**
     * Brings the save item, the clear button and the colour radios in line with the drawing state,
     * and is called after each state change. Each block runs only if its fields are bound. For
     * example, before the drawing meets DrawingView's minimum, the save item shows the inactive
     * icon and is disabled.
     */
    private fun refreshControls() {
        if (::ksMenuItemSave.isInitialized) {
            if (::drawingView.isInitialized && drawingView.isHandwritingMinimumOkay()) {
                ksMenuItemSave.setIcon(DrawableIds.icon_check)
                ksMenuItemSave.isEnabled = true
            } else {
                ksMenuItemSave.setIcon(DrawableIds.icon_check_inactive)
                ksMenuItemSave.isEnabled = false
            }
        }
        if (::drawingView.isInitialized && ::buttonClear.isInitialized) {
            // Clear is enabled only when a path exists and is not empty, so after clearAll it
            // turns off.
            buttonClear.isEnabled = drawingView.path != null && !drawingView.path.isEmpty()
        }
        if (::radioColorBlueButton.isInitialized && ::radioColorBlackButton.isInitialized) {
            // RadioButton.toggle checks an unchecked button and leaves a checked one unchanged, so
            // this selects black when the ink is colorTwo and blue for any other value.
            if (currentColor == colorTwo) radioColorBlackButton.toggle()
            else radioColorBlueButton.toggle()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Any close that runIfActionAllowed lets through reports RESULT_CANCELED to the caller.
        runIfActionAllowed { closeWithResult(Activity.RESULT_CANCELED) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        logDebug("Called", "onOptionsItemSelected", "KsHandwritingActivity2")
        // Saving needs the logged-in user's identifier, which AstService delivers asynchronously.
        // If the drawing is below the minimum, or the identifier is missing, or the request fails,
        // only a log entry results and nothing is saved.
        if (item.itemId == ResourceIds.ks_menu_item_ok) {
            if (::drawingView.isInitialized) {
                if (drawingView.isHandwritingMinimumOkay()) {
                    AstService.getInstance().requestInformation(object : InformationListener {
                        override fun onInformation(information: GetInformationResultEvent) {
                            if (information.loggedInUserIdentifier != null) {
                                // The activity itself is passed so DrawingView can act on it while
                                // saving.
                                drawingView.saveHandwriting(this@KsHandwritingActivity, KsUserIdentifier(information.loggedInUserIdentifier))
                            } else {
                                logError("information.getLoggedInUserIdentifier was null, signature is not saved.", "onSuccess", "KsHandwritingActivity")
                            }
                        }

                        override fun onError(
                            type: ErrorType?,
                            errorDescription: String,
                            errorCode: Int
                        ) {
                            logError("errorType = [$type], errorDescription = [$errorDescription], errorCode = [$errorCode]", "onFailure", "KsHandwritingActivity")
                        }
                    })
                }
            }
        }
        // The OK item is not consumed here, so the superclass still sees every selection.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        if (::drawingView.isInitialized) {
            // Keeps the current path so onResume can redraw it, for example after the screen was
            // covered.
            savedPath = drawingView.path
            logDebug("Temporary path is = $savedPath", "onPause", "KsHandwritingActivity2")
        } else {
            logError("Drawing view was not initialized", "onPause", "KsHandwritingActivity2")
        }
    }

    override fun onResume() {
        super.onResume()
        // On the first resume before login, drawingView is unbound and nothing is redrawn. The
        // controls are still refreshed for whatever is bound.
        savedPath?.let { path -> if (::drawingView.isInitialized) drawingView.drawPath(path) }
        refreshControls()
    }

    /**
     * Invoked by ClearClickListener. The refresh afterwards disables both clear and save, because
     * the path is then empty.
     */
    fun clearDrawing() {
        logDebug("Called", "clear", "KsHandwritingActivity2")
        if (::drawingView.isInitialized) {
            drawingView.clearAll()
        }
        refreshControls()

    }

    /**
     * Ends the screen with RESULT_OK for the caller that started it through start.
     */
    fun saveAndSign() {
        logDebug("Called", "saveAndSign", "KsHandwritingActivity2")
        closeWithResult(Activity.RESULT_OK)
    }

    private fun closeWithResult(result: Int) {
        logDebug("Called", "closeWithSuccess", "KsHandwritingActivity2")
        // The result must be set before finish so the caller's onActivityResult receives it.
        setResult(result)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the static path means the next instance starts without the old strokes.
        savedPath = null
    }

    private fun initPreviewImage() {
        // only the companion object is interpolated here, the rest is literal text
        logDebug("enter initPreviewImage for logged in user : $ContactDataHandler.getInstance().getLoggedInUser().userIdentifier", "initPreviewImage", "KsHandwritingActivity")
        // The stored signature arrives in SignatureLoadCallback, which holds this activity and
        // applies the paths.
        ContactDataRepository().getSignatureInfo(SignatureLoadCallback(this))
    }

    /**
     * Must run before initHandwritingLineImageView and any listener, since those use the views
     * bound here.
     */
    private fun initUi() {
        logDebug("Called", "initUi", "KsHandwritingActivity2")
        setSupportActionBar(findViewById<Toolbar>(ResourceIds.toolbar))
        colorOne = ContextCompat.getColor(this, Colors.ks_docusign_pdf_signature_color_1)
        colorTwo = ContextCompat.getColor(this, Colors.ks_docusign_pdf_signature_color_2)
        // New sessions start with the first colour until a radio click or a stored signature
        // changes it.
        currentColor = colorOne

        buttonClear = findViewById(ResourceIds.ks_id_lable_clear)
        radioColorBlueButton = findViewById(ResourceIds.ks_id_radio_button_color_1)
        radioColorBlackButton = findViewById(ResourceIds.ks_id_radio_button_color_2)
        drawingView = findViewById(ResourceIds.ks_drawing_sign_view)
        handwritingLineImageView = findViewById(ResourceIds.ks_docusign_handwirting_line)
        signatureContainer = findViewById(ResourceIds.ks_id_center_container)

        // The canvas is wiped here, and the stored signature is drawn later once it has loaded.
        drawingView.clearAll()

        buttonClear.setOnClickListener(ClearClickListener(buttonClear, this))
        radioColorBlueButton.setOnClickListener(ColorOneClickListener(radioColorBlueButton, this))
        radioColorBlackButton.setOnClickListener(ColorTwoClickListener(radioColorBlackButton, this))
        // Only used to refresh the controls when a stroke ends; the drawing itself is left to
        // DrawingView.
        drawingView.setOnTouchListener(DrawingTouchListener(drawingView, this))

        val homeButton = findViewById<ImageView>(ResourceIds.ks_home)
        // The toolbar home button goes through the same path as system back, so it also reports
        // RESULT_CANCELED.
        homeButton.setOnClickListener({ onBackPressed() })
    }

    private fun initHandwritingLineImageView() {
        logDebug("Called", "inithandwritingLineImageView", "KsHandwritingActivity")
        // The work waits for the container's global layout. The listener removes itself first so
        // the block runs once, even though layout passes repeat.
        signatureContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                signatureContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // Stretches the baseline image across the container and pins it to the bottom,
                // with a bottom margin taken from the dimension resource.
                val layoutParan = handwritingLineImageView.layoutParams as RelativeLayout.LayoutParams
                layoutParan.width = RelativeLayout.LayoutParams.MATCH_PARENT
                layoutParan.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParan.bottomMargin = resources.getDimension(ChatDimens.ksHandwritingDashLineBottomMargin).toInt()

                handwritingLineImageView.layoutParams = layoutParan
                handwritingLineImageView.requestLayout()
                handwritingLineImageView.invalidate()

                // Applies the default colour chosen in initUi before the stored signature, if any,
                // replaces it.
                drawingView.setPaintColor(currentColor)

                initPreviewImage()
            }
        })
    }

    override fun onUserLoggedIn(isUserLoggedIn: Boolean) {
        super.onUserLoggedIn(isUserLoggedIn)
        logDebug("isUserLoggedIn = $isUserLoggedIn", "onUserLoggedIn", "KsHandwritingActivity2")
        if (isUserLoggedIn) {
            // only the companion object is interpolated here, the rest is literal text
            logDebug("Starting KsHandwritingActivity for user : $ContactDataHandler.getInstance().getLoggedInUser().userIdentifier", "onUserLoggedIn", "KsHandwritingActivity")

            // The login callback may arrive off the main thread, and view binding has to happen on
            // the UI thread.
            runOnUiThread {
                initUi()
                initHandwritingLineImageView()
            }
        } else {
            logError("Could not initialize chat", "onUserLoggedIn", "KsHandwritingActivity")
            // Without a login, the views are never bound and the user gets an error dialog
            // offering a restart.
            val dialog = ErrorDialogBuilder(this)
            dialog.setMessageRes(StringResources.ks_app_state_chat_not_initialized)
            dialog.withRestartAction(StringResources.ks_progress_generic_error)
            dialog.show()
        }
    }

    /**
     * Each listener logs the click with the KsButton text, or the numeric view id for other views,
     * and then acts on the activity it holds.
     */
    private class ClearClickListener(private val sourceView: View, private val activity: KsHandwritingActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            val name = if (view is KsButton) view.text else view.id.toString()
            sourceView.logDebug("$name is clicked", "onClick", "Extensions")

            activity.clearDrawing()
        }
    }

    private class ColorOneClickListener(private val sourceView: View, private val activity: KsHandwritingActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            val name = if (view is KsButton) view.text else view.id.toString()
            sourceView.logDebug("$name is clicked", "onClick", "Extensions")

            // Setting currentColor as well as the paint keeps later refreshControls calls from
            // flipping the radio selection back.
            activity.currentColor = activity.colorOne
            activity.drawingView.setPaintColor(activity.currentColor)
        }
    }

    private class ColorTwoClickListener(private val sourceView: View, private val activity: KsHandwritingActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            val name = if (view is KsButton) view.text else view.id.toString()
            sourceView.logDebug("$name is clicked", "onClick", "Extensions")

            activity.currentColor = activity.colorTwo
            activity.drawingView.setPaintColor(activity.currentColor)
        }
    }

    private class DrawingTouchListener(private val sourceView: View, private val activity: KsHandwritingActivity) : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            // Only the end of a stroke triggers a refresh. For example, lifting the finger after
            // the first line can enable clear and, once the minimum is met, save.
            if (event.action == MotionEvent.ACTION_UP) {
                sourceView.logDebug("${sourceView.id} is tapped", "setOnUpTouchListener", "Extensions")

                activity.refreshControls()
            }
            // Returning false leaves the event unconsumed so DrawingView can still handle it.
            return false
        }
    }

    private class SignatureLoadCallback(private val activity: KsHandwritingActivity) : ContactDataRepository.SignatureInfoListener {
        override fun onSignatureInfo(signatureInfo: DrawingState) {
            val errorMessage: String
            // A stored signature is applied only when it has paths; anything else is
            // logged as empty.
            if (signatureInfo != null && signatureInfo.paths != null) {
                try {
                    // runOnUiThread runs the task at once when the callback already arrives on the
                    // UI thread, so exceptions from applying the signature are then caught below.
                    // Otherwise the task is only queued. The return skips the error log on
                    // success.
                    activity.runOnUiThread(SignatureApplyTask(this, signatureInfo))
                    return
                } catch (e: Exception) {
                    errorMessage = "Retrieving the signature failed IOException, exception = " + e.message
                }
            } else {
                errorMessage = "Retrieving the signature failed, signatureInfo was empty"
            }
            logError(errorMessage, "initPreviewImage", "KsHandwritingActivity")
        }

        /**
         * Applies a loaded signature on the UI thread, and only if the drawing view has been bound
         * by then.
         */
        private class SignatureApplyTask(private val loadCallback: SignatureLoadCallback, private val signatureInfo: DrawingState) : Runnable {
            override fun run() {
                val activity = loadCallback.activity
                if (activity::drawingView.isInitialized) {
                    // The id field is used as the ink colour. A null id falls back to colorOne and
                    // is written back into the state object.
                    if (signatureInfo.id == null) {
                        loadCallback.logWarning("SignatureInfo object has no color. Set default blue color.", "initPreviewImage", "KsHandwritingActivity")
                        signatureInfo.setId(activity.colorOne)
                    }
                    // Mirrors the loaded colour, so the following refreshControls checks the
                    // matching radio, black when the id equals colorTwo.
                    activity.currentColor = signatureInfo.id

                    activity.drawingView.setPaintColor(signatureInfo.id)
                    // Draws the stored paths with the colour just set, then refreshes the
                    // controls, which can enable clear and save for a non-empty signature.
                    activity.drawingView.drawPath(signatureInfo.paths as ArrayList<CustomPath?>)
                    activity.refreshControls()
                }

            }
        }
    }
}
