/*
 * Runs the PDF signing screen: the pending signature request is loaded from DocumentDataHandler
 * into a KsPdfViewSigning view, the user's saved handwriting from ContactDataRepository is stamped
 * onto its signature fields, and the send button signs the sticky views and stores the result back
 * in DocumentDataHandler. The host activity must implement HostCallbacks and be a KsActivity, and
 * every outcome (complete, skipped, error, leave) goes through those callbacks. The lateinit view
 * fields are assigned only in initUi, so the lifecycle methods that use them depend on it having
 * run. The selected field name is written to KsDocumentSignActivity on stop and save, and read
 * back for the startSignYourself action.
 */
package com.selrira.ui.screen.document

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.selrira.ui.ColorIds
import com.selrira.ui.DialogHelper
import com.selrira.ui.DrawableIds
import com.selrira.ui.KsAlertBuilder
import com.selrira.ui.LayoutIds
import com.selrira.ui.ResourceIds
import com.selrira.ui.StringResources
import com.selrira.ui.activity.KsDocumentSignActivity
import com.selrira.ui.data.ContactDataHandler
import com.selrira.ui.data.DocumentDataHandler
import com.selrira.ui.data.repository.ContactDataRepository
import com.selrira.ui.format.DrawingState
import com.selrira.ui.fragment.KsFragment
import com.selrira.ui.pdf.DrawingView
import com.selrira.ui.pdf.SelriraSignatureHandler
import com.selrira.ui.pdf.KsPdfViewSigning
import com.selrira.ui.screen.base.KsActivity
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logTrace
import com.selrira.ui.utils.extensions.runOnUiThread
import com.selrira.ui.views.KsButton
import com.selrira.ui.views.KsImageView
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper
import java.io.ByteArrayInputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectStreamClass

/**
 * Tag passed as the class argument of most log calls here; the send click and the close warning
 * log under other labels.
 */
private const val CLASS_NAME = "PdfViewSignFragment"

public class PdfViewSignFragment : KsFragment(), KsPdfViewSigning.DocumentSigningListener {

    /**
     * Contract the host activity must implement, enforced in onAttach. Signing success, errors
     * from the PDF view, a missing saved signature and the user's confirmed exit are each reported
     * through one of these methods.
     */
    public interface HostCallbacks {
        public fun onSignatureComplete()
        public fun onSignatureError(error: SelriraSignatureHandler.Error, tag: String)
        public fun onSignatureSkipped()
        public fun onError(exception: Exception, tag: String)
        public fun onLeaveRequested()
    }

    /**
     * Host set in onAttach and cleared in onDetach; most calls check it for null first, but
     * notifyLeave and the catch in initUi assert it with !!.
     */
    private var callbacks: HostCallbacks? = null

    /**
     * Assigned in initUi from the inflated layout; refreshUi checks isInitialized before using it.
     */
    private lateinit var ksPdfViewSigning: KsPdfViewSigning
    /**
     * Send button; initUi disables it, and it is enabled once the current user has signed
     * everything or no sign fields remain after applying a saved signature.
     */
    private lateinit var imageViewSendDocument: KsImageView

    /**
     * Called by KsPdfViewSigning through the listener registered in initButtonListeners; it
     * answers by trying to apply the user's stored signature.
     */
    override fun onWillSignField() {
        handleWillSignField()
    }

    private fun handleWillSignField() {
        useExistingSignature()
    }

    /**
     * Runs from the close warning's confirm listener; callbacks!! throws if the fragment is
     * already detached.
     */
    private fun notifyLeave() {
        callbacks!!.onLeaveRequested()
    }

    /**
     * Posts the change to the UI thread, so refreshUi may call it from any thread.
     */
    private fun enableSendButton() {
        logDebug("Called", "enableSendButton", CLASS_NAME)
        runOnUiThread {
            imageViewSendDocument.setEnabled(true)
            imageViewSendDocument.setImageResource(DrawableIds.ks_send)
        }
    }

    /**
     * Forwards errors from the PDF view's error listener to the host with a fixed tag; they are
     * dropped once the fragment is detached.
     */
    private fun showSignatureError(error: SelriraSignatureHandler.Error) {
        if (callbacks != null) {
            callbacks!!.onSignatureError(error, "useCaseSignPdf")
        }
    }

    /**
     * Registers this fragment as the view's signing listener and wires the send button, which
     * signs all sticky views, stores the result and tells the host.
     */
    private fun initButtonListeners() {
        ksPdfViewSigning.setDocumentSignatureSetListener(this)
        imageViewSendDocument.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Log label: a KsButton's text, otherwise the view id.
                    val clickObject: Any? = if (v is KsButton) {
                        v.text
                    } else {
                        v.id
                    }
                    imageViewSendDocument.logDebug(clickObject.toString() + " is clicked", "onClick", "Extensions")

                    // Progress is shown before signing and hidden on both the failure and the
                    // success path below, so each exit must keep its hideProgress call.
                    runOnUiThread { (storedActivity as KsActivity).showProgress() }

                    var signatureRequestWrapper: SignatureRequestWrapper? = null
                    try {
                        // If this throws InstantiationException, nothing is stored and the host
                        // is told of the error instead of completion.
                        signatureRequestWrapper = ksPdfViewSigning.signKsStickyViews()
                    } catch (e: Fragment.InstantiationException) {
                        this@PdfViewSignFragment.logError(
                            "Exception occured, $e",
                            "initButtonListeners",
                            CLASS_NAME,
                        )
                        runOnUiThread { (storedActivity as KsActivity).hideProgress() }
                        if (callbacks != null) {
                            callbacks!!.onError(e, "useCaseSignPdf")
                        }
                        return
                    }

                    runOnUiThread { (storedActivity as KsActivity).hideProgress() }
                    // The signed request is stored before the host is notified, so readers of
                    // DocumentDataHandler see the signed version by then.
                    DocumentDataHandler.getInstance().signatureRequest = signatureRequestWrapper
                    if (callbacks != null) {
                        callbacks!!.onSignatureComplete()
                    }
                }
            },
        )
    }

    /**
     * Pushes the current user and the shared signature request into the view once; later calls
     * (onStart runs after every stop) are skipped while the view reports its model set, so a model
     * in progress is not replaced. The user is set before the document, and refreshUi then enables
     * send if the loaded request is already fully signed. Any exception is only logged, so callers
     * get no failure signal.
     */
    private fun loadSignatureModelFromStaticInstance() {
        try {
            if (!ksPdfViewSigning.isDocumentModelAlreadySet) {
                val currentUserWrapper = ContactDataHandler.getInstance().getLoggedInUser()
                ksPdfViewSigning.setCurrentUser(currentUserWrapper?.getUserIdentifier())
                ksPdfViewSigning.setDocument(DocumentDataHandler.getInstance().signatureRequest)
                refreshUi()
            } else {
                logDebug(
                    "document model was already set, skipping ksPdfCreation.setDocument",
                    "loadSignatureModelFromStaticInstance",
                    CLASS_NAME,
                )
            }
        } catch (e: Exception) {
            logError(
                "error while try to set the model to the ksPdfCreation from the static save, CloneNotSupportedException: (" + e.message + ")",
                "loadSignatureModelFromStaticInstance",
                CLASS_NAME,
            )
        }
    }

    /**
     * Enables the send button when the current user has signed everything in the loaded request;
     * it never disables the button.
     */
    private fun refreshUi() {
        logDebug("Called", "refreshUi", CLASS_NAME)
        // Without the view or a loaded request there is nothing to check, so it logs and returns.
        if (!::ksPdfViewSigning.isInitialized || ksPdfViewSigning.signatureRequestWrapper == null) {
            logError(
                "Some of those criterias did not matched." +
                    "\n::ksPdfViewSigning.isInitialized = [" + ::ksPdfViewSigning.isInitialized + "]" +
                    "\nksPdfViewSigning.signatureRequestWrapper null = [" +
                    (ksPdfViewSigning.signatureRequestWrapper == null) + "]",
                "refreshUi",
                CLASS_NAME,
            )
            return
        }

        // Completion is judged for the current user only, which is why the user is set before the
        // document.
        val isAllSigned: Boolean = ksPdfViewSigning.checkModelCompleteSignedByCurrentUser()
        if (isAllSigned) {
            enableSendButton()
        }
    }

    /**
     * Saves the view's current request into the shared handler so
     * loadSignatureModelFromStaticInstance can reload it later; a null request leaves the
     * previously stored value untouched.
     */
    private fun storeSignatureRequest() {
        val signatureRequestWrapper = ksPdfViewSigning.signatureRequestWrapper
        if (signatureRequestWrapper != null) {
            DocumentDataHandler.getInstance().signatureRequest = signatureRequestWrapper
        }
    }

    /**
     * Requests the user's saved signature from ContactDataRepository and, in the listener, stamps
     * it onto the view's remaining signature buttons. No saved bytes tells the host the step is
     * skipped; unreadable bytes or a null bitmap are only logged, leaving the fields unsigned.
     */
    private fun useExistingSignature() {
        logDebug("Trying to use the existing signature", "useExistingSignature", CLASS_NAME)
        val currentUserWrapper = ContactDataHandler.getInstance().getLoggedInUser()
        ksPdfViewSigning.setCurrentUser(currentUserWrapper?.getUserIdentifier())
        val signatureInfoListener: ContactDataRepository.SignatureInfoListener =
            object : ContactDataRepository.SignatureInfoListener {
                override fun onSignatureInfo(signatureInfo: DrawingState) {
                    if (signatureInfo == null) {
                        return
                    }
                    // bytes2 holds the serialized HandwritingContainer read below; without it
                    // there is nothing to apply.
                    val savedSignatureBytes = signatureInfo.bytes2
                    if (savedSignatureBytes == null) {
                        if (callbacks != null) {
                            callbacks!!.onSignatureSkipped()
                        }
                        return
                    }

                    try {
                        logDebug("Retrieving the signature succeeded", "signatureInfoReceived", CLASS_NAME)

                        // Throws InvalidClassException for any class outside the allow list; the
                        // outer catch logs it.
                        val handwritingContainer: DrawingView.HandwritingContainer =
                            readHandwritingContainer(savedSignatureBytes)

                        val savedSignatureBitmap: Bitmap? =
                            DrawingView.convertByteToBitmap(handwritingContainer.handwritingByte)
                        if (savedSignatureBitmap == null) {
                            logError(
                                "Current signature field is null",
                                "signatureInfoReceived",
                                CLASS_NAME,
                            )
                            return
                        }
                        // View changes are posted to the UI thread, and exceptions there are
                        // caught inside the posted block because the outer try has already
                        // finished by the time it runs.
                        runOnUiThread {
                            try {
                                // The returned count drives the send button: for example 2 logs
                                // "(2) fields needs to be signed." and leaves send disabled, while
                                // 0 enables it.
                                val amountOfSignFields =
                                    ksPdfViewSigning.transformKsSignatureButtonToKsStickyView(savedSignatureBitmap)

                                if (amountOfSignFields == 0) {
                                    logDebug(
                                        "All fields are signed. Enable send button.",
                                        "signatureInfoReceived",
                                        CLASS_NAME,
                                    )
                                    imageViewSendDocument.setEnabled(true)

                                    imageViewSendDocument.setImageResource(DrawableIds.ks_send)
                                } else {
                                    val message =
                                        "($amountOfSignFields) fields needs to be signed."
                                    logTrace(message, "signatureInfoReceived", CLASS_NAME)
                                }
                            } catch (e: Exception) {
                                val errorMessage =
                                    "Updating the ui failed while signing with exception " +
                                        e.message
                                logError(
                                    errorMessage,
                                    "signatureInfoReceived",
                                    CLASS_NAME,
                                )
                            }
                        }
                    } catch (e: Exception) {
                        val errorMessage =
                            "Retrieving the signature failed with exception " + e.message
                        logError(
                            errorMessage,
                            "signatureInfoReceived",
                            CLASS_NAME,
                        )
                    }
                }
            }

        // A new repository instance is made per call; the result is handled only by the listener
        // above.
        ContactDataRepository().getSignatureInfo(signatureInfoListener)
    }

    /**
     * Deserializes the saved handwriting with Java serialization, while resolveClass rejects every
     * class name outside the set: the container, ArrayList, CustomPath, byte arrays, strings and
     * boxed numbers or booleans. A rejected class throws InvalidClassException, and a stream whose
     * top object is not a HandwritingContainer fails the cast with ClassCastException; the
     * caller's catch logs both.
     */
    private fun readHandwritingContainer(bytes: ByteArray): DrawingView.HandwritingContainer {
        val allowedClassNames = setOf(
            DrawingView.HandwritingContainer::class.java.name,
            "java.util.ArrayList",
            com.selrira.ui.pdf.CustomPath::class.java.name,
            "[B",
            "java.lang.String",
            "java.lang.Number",
            "java.lang.Integer",
            "java.lang.Long",
            "java.lang.Float",
            "java.lang.Double",
            "java.lang.Boolean",
        )
        val objectInputStream = object : ObjectInputStream(ByteArrayInputStream(bytes)) {
            override fun resolveClass(desc: ObjectStreamClass): Class<*> {
                if (desc.name !in allowedClassNames) {
                    throw InvalidClassException(desc.name, "Unexpected class in signature data")
                }
                return super.resolveClass(desc)
            }
        }
        // use closes the stream even when readObject or the cast throws.
        objectInputStream.use {
            return it.readObject() as DrawingView.HandwritingContainer
        }
    }

    /**
     * Stores the view's selected field name on the activity, the same step onStop performs;
     * onStart reads it back for the startSignYourself action.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (storedActivity != null) {
            if (storedActivity is KsDocumentSignActivity) {
                (storedActivity as KsDocumentSignActivity).setCurrentSelectedField(
                    ksPdfViewSigning.currentSignatureFieldName,
                )
            } else {
                logError(
                    "Could not set current selected field. Stored activity has wrong instance(" + storedActivity + ")",
                    "onSaveInstanceState",
                    CLASS_NAME,
                )
            }
        } else {
            logError(
                "Could not set current selected field. Stored activity is null",
                "onSaveInstanceState",
                CLASS_NAME,
            )
        }
    }

    /**
     * Reloads the model (skipped once set) and, when the arguments carry the action
     * startSignYourself, restores the selected field from the activity and applies the saved
     * signature.
     */
    override fun onStart() {
        super.onStart()
        logDebug("Called", "onStart", CLASS_NAME)

        loadSignatureModelFromStaticInstance()

        val args = getArguments()
        if ((args != null) && args.containsKey("action")) {
            // The cast assumes a String value; any other type throws here.
            val action = args.get("action") as String
            if (action == "startSignYourself") {
                // Clearing the arguments consumes the action, so a later onStart on the same
                // fragment does not apply the signature again.
                args.clear()
                if (storedActivity != null) {
                    if (storedActivity is KsDocumentSignActivity) {
                        ksPdfViewSigning.setCurrentSignatureFieldName(
                            (storedActivity as KsDocumentSignActivity).getCurrentSelectedField(),
                        )
                    } else {
                        logError(
                            "Could not set current selected field. Stored activity has wrong instance(" + storedActivity + ")",
                            "onStart",
                            CLASS_NAME,
                        )
                    }
                } else {
                    logError(
                        "Could not set current selected field. Stored activity is null",
                        "onStart",
                        CLASS_NAME,
                    )
                }
                useExistingSignature()
            }
        }
    }

    /**
     * Persists the request to the shared handler and the selected field name to the activity;
     * loadSignatureModelFromStaticInstance and onStart read them back.
     */
    override fun onStop() {
        super.onStop()
        logDebug("Called", "onStop", CLASS_NAME)
        storeSignatureRequest()
        if (storedActivity != null) {
            if (storedActivity is KsDocumentSignActivity) {
                (storedActivity as KsDocumentSignActivity).setCurrentSelectedField(
                    ksPdfViewSigning.currentSignatureFieldName,
                )
            } else {
                logDebug(
                    "Could not set current selected field. Stored activity has wrong instance(" + storedActivity + ")",
                    "onStop",
                    CLASS_NAME,
                )
            }
        } else {
            logError(
                "Could not set current selected field. Stored activity is null",
                "onStop",
                CLASS_NAME,
            )
        }
    }

    /**
     * Binds the views and listeners, then loads the document; the send button starts disabled
     * until refreshUi or an applied signature enables it.
     */
    override fun initUi(view: View?, activity: Activity?) {
        ksPdfViewSigning = view!!.findViewById<KsPdfViewSigning>(ResourceIds.kspdfviewsign_id)
        ksPdfViewSigning.setErrorListener(
            object : SelriraSignatureHandler.ErrorListener {
                override fun errorOccurred(error: SelriraSignatureHandler.Error) {
                    showSignatureError(error)
                }
            },
        )

        imageViewSendDocument = view.findViewById(
            ResourceIds.ks_id_imageview_send_document,
        )
        imageViewSendDocument.setEnabled(false)
        initButtonListeners()

        try {
            loadSignatureModelFromStaticInstance()
            // loadSignatureModelFromStaticInstance swallows its own errors, so while the model is
            // still unset this direct setDocument retries, and its failure is the one reported to
            // the host.
            if (!ksPdfViewSigning.isDocumentModelAlreadySet) {
                ksPdfViewSigning.setDocument(DocumentDataHandler.getInstance().signatureRequest)
            }
        } catch (e: Exception) {
            logError("Could not set document. Error: [" + e.message + "]", "initUi", CLASS_NAME)
            callbacks!!.onError(e, "useCaseSignPdf")
        }
    }

    /**
     * When hosted by a KsActivity, shows the toolbar and back button with the signing title and
     * turns on the options menu; the layout is inflated without attaching it to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        logDebug("Called", "onCreateView", CLASS_NAME)

        val activity: Activity? = storedActivity
        if (activity is KsActivity) {
            activity.setToolbarVisible(true)
            activity.setBackButtonVisible(true)
            activity.setToolbarTitle(StringResources.ks_signdoc_005_signdoc_view_title_sign)
            this.setHasOptionsMenu(true)
        }

        return inflater.inflate(LayoutIds.ks_layout_pdf_sign, container, false)
    }

    /**
     * Enforces the HostCallbacks contract and styles the host toolbar; the host must also be a
     * KsActivity, since the cast below throws otherwise.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        logDebug("Called", "onAttach", CLASS_NAME)
        if (context is HostCallbacks) {
            this.callbacks = context

            val activity: KsActivity = context as KsActivity
            val toolbar: Toolbar? = activity.findViewById<Toolbar>(ResourceIds.toolbar)

            if (toolbar != null) {
                toolbar.setBackgroundColor(
                    androidx.core.content.ContextCompat.getColor(
                        context,
                        ColorIds.colorPrimary,
                    ),
                )
                toolbar.setTitle(StringResources.ks_signdoc_005_signdoc_view_title_sign)

                // outlineProvider exists only from API 21; BACKGROUND makes the app bar's shadow
                // follow its background shape.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val appBarLayout: AppBarLayout =
                        activity.findViewById<AppBarLayout>(
                            ResourceIds.app_bar_layout,
                        )
                    appBarLayout.outlineProvider = ViewOutlineProvider.BACKGROUND
                }
            } else {
                logError("Toolbar is null, cannot set title", "onAttach", CLASS_NAME)
            }
        } else {
            // A host without HostCallbacks fails here at attach time rather than at the first
            // callback.
            throw RuntimeException(context.toString() + " must implement PdfViewSignFragment")
        }
    }

    /**
     * Asks the user to confirm leaving: the listener passed to the builder calls notifyLeave, and
     * the negative button gets the shared no-op listener, so it triggers no action of its own.
     */
    public fun showCloseWarning() {
        val alert: KsAlertBuilder = KsAlertBuilder(
            getActivity(),
            getStringSafe(StringResources.ks_signdoc_005_signdoc_view_alert_close_text),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@PdfViewSignFragment.logDebug("showCloseWarning", "showCloseWarning", "PdfViewSignFragment2")
                    notifyLeave()
                }
            },
        )
        alert.setPositiveText(getStringSafe(StringResources.ks_signdoc_005_signdoc_view_alert_close_leave))
        alert.setNegativeText(getStringSafe(StringResources.ks_signdoc_005_signdoc_view_alert_close_cancel))
        alert.setNegativeListener(NoOpClickListener)
        DialogHelper.show(alert)
    }

    /**
     * Dropping the host reference turns the null-guarded callbacks into no-ops, while the !! calls
     * would throw after this point.
     */
    override fun onDetach() {
        super.onDetach()
        logDebug("Called", "onDetach", CLASS_NAME)
        callbacks = null
    }
}
