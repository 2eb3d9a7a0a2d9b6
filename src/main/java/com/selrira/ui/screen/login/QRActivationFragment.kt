package com.selrira.ui.screen.login

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.selrira.ui.R
import com.selrira.ui.binding.ActivationQrBinding
import com.selrira.ui.data.model.ActivationCredentials
import com.selrira.ui.data.model.KsUserIdentifier
import com.selrira.ui.data.model.UserActivationType
import com.selrira.ui.errorhandler.ErrorDialogBuilder
import com.selrira.ui.permission.ActionType
import com.selrira.ui.permission.areAllPermissionsGranted
import com.selrira.ui.screen.base.KsBaseFragment
import com.selrira.ui.screen.login.callback.LoginActivationSubmitCallback
import com.selrira.ui.utils.appconfig.KsAppConfigManager
import com.selrira.ui.utils.extensions.isCameraAvailable
import com.selrira.ui.utils.extensions.isNullOrEmpty
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logTrace
import java.io.IOException

/**
 * Fragment to handle a QR code activation.
 *
 * Opens the camera and tries to parse a user, a tenant and an activation code from the scanned QR code. If it was
 * successful it calls the [LoginActivationSubmitCallback] to inform the activity.
 *
 * With multiple tenants enabled the QR code is first read as JSON into [ActivationCredentials], otherwise or on
 * failure the legacy format is parsed.
 *
 * If there is an error while scanning the QR code or the [ActivationCredentials] have invalid content, an
 * ErrorDialog is shown.
 *
 * @see LoginActivationSubmitCallback
 */
class QRActivationFragment : KsBaseFragment() {

    /** ViewBinding of the QR activation layout */
    private lateinit var binding: ActivationQrBinding

    /** LoginActivationSubmitCallback to inform the Login Activity */
    private var listener: LoginActivationSubmitCallback? = null
    /** Activation Type that should be used in this fragment */
    private var activationType: UserActivationType? = null

    /** Drives the camera and decoding of the shown barcode view */
    private var barcodeView: CaptureManager? = null

    /**
     * Shows an [ErrorDialog] and stops the scanning of QR codes.
     *
     * @param exception of type [Exception] caused by the camera.
     */
    private fun showCameraError(exception: Exception) {
        logError(this, exception.message, "handleError", "QRActivationFragment")
        ErrorDialogBuilder(baseActivity).apply {
            setTitleRes(R.string.ks_ast_001_activation_useridactivationcodeview_qr_scan_camera_error_title)
            setMessageRes(R.string.ks_ast_001_activation_useridactivationcode_qr_camera_error)
        }.show()
        barcodeView?.onPause()
    }

    /**
     * Reads the scanned QR code, trying the multi-tenant JSON format first and falling back to the legacy format.
     */
    private fun onBarcodeDetected(qrCode: String) {
        logTrace(this, "QR code detected", "onBarcodeDetected", "QRActivationFragment")
        // The legacy parse is held in a lambda so all three fallback paths below (multi-tenancy
        // off, JSON unusable, exception) share one call.
        val legacyQRActivation: () -> Unit = { parseLegacyQR(qrCode) }
        try {
            if (KsAppConfigManager.getInstance().isMultipleTenantsEnabled) {
                val activationCredentials = Gson().fromJson(qrCode, ActivationCredentials::class.java)
                // Stays false when Gson returns null (for example on empty input) or when complete
                // credentials arrive but no listener is attached; both cases go on to the legacy
                // parser.
                var result = false
                if (activationCredentials != null) {
                    logDebug(this, "Parsing json qr data, $activationCredentials", "onBarcodeDetected", "QRActivationFragment")
                    // The JSON format needs all three fields non-empty. An incomplete JSON payload
                    // shows the invalid dialog and is not retried in the legacy format.
                    if (activationCredentials.userId.isNullOrEmpty() || activationCredentials.tenantId.isNullOrEmpty() || activationCredentials.activationCode.isNullOrEmpty()) {
                        logDebug(this, "Invalid QR data", "onBarcodeDetected", "QRActivationFragment")
                        showInvalidQrDialog()
                        result = true
                    } else {
                        listener?.let {
                            it.onUserActivated(
                                KsUserIdentifier(activationCredentials.tenantId, activationCredentials.userId),
                                activationCredentials.activationCode,
                                activationType
                            )
                            result = true
                        }
                    }
                }
                if (!result) {
                    logError(this, "Parsing json with gson failed, trying with legacy format", "onBarcodeDetected", "QRActivationFragment")
                    legacyQRActivation()
                }
            } else {
                logDebug(this, "Multi-tenancy is disabled, falling back to legacy", "onBarcodeDetected", "QRActivationFragment")
                legacyQRActivation()
            }
        } catch (e: Exception) {
            // Any exception, such as Gson's JsonSyntaxException on text that is not JSON, hands
            // the code to the legacy parser.
            logError(this, "An error occurred, trying with legacy format", "onBarcodeDetected", "QRActivationFragment")
            legacyQRActivation()
        }
    }

    /**
     * Parses a [ActivationCredentials] object from the provided string in the legacy QR format and notifies the
     * [listener] with the read values, or shows an [ErrorDialog] if the parsing process or values
     * are invalid.
     *
     * @param qrCode a string in the legacy QR format containing activation credentials.
     */
    private fun parseLegacyQR(qrCode: String) {
        var activationCredentials: ActivationCredentials

        try {
            activationCredentials = ActivationCredentials.QrParser.parse(qrCode)
            logDebug(this, activationCredentials.toString(), "parseLegacyQR", "QRActivationFragment")
            // Unlike the JSON path, the legacy format does not require a non-empty tenant id here.
            if (activationCredentials.userId.isNullOrEmpty() || activationCredentials.activationCode.isNullOrEmpty()) {
                showInvalidQrDialog()
            } else {
                // Slashes are removed from the tenant id before the identifier is built, so
                // "/tenant/" becomes "tenant".
                listener?.onUserActivated(
                    KsUserIdentifier(activationCredentials.tenantId.replace("/", ""), activationCredentials.userId),
                    activationCredentials.activationCode,
                    activationType
                )
            }
        } catch (e: Exception) {
            // no more payloads to try, scan failed
            showInvalidQrDialog()
        }

    }

    /**
     * Brings up an ErrorDialog with an error message when the QR code cannot be read.
     * Confirming the dialog resumes the scanning.
     */
    private fun showInvalidQrDialog() {
        val builder = ErrorDialogBuilder(baseActivity).apply {
            setMessageRes(R.string.ks_ast_002_scanqrcode_view_error_invalidqrcodedata)
            setTitleRes(R.string.ks_error)
            setPositiveButtonRes(R.string.ks_ok, DialogInterface.OnClickListener { _, _ ->
                barcodeView?.onResume()
            })
        }
        builder.show()
    }

    /**
     * Override for [Fragment.onOptionsItemSelected].
     *
     * It handles clicks on the Home toolbar menu item, which notifies the [listener],
     * and also propagates other events to the parent class.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
        if (item.itemId == android.R.id.home) {
            // The Home (Up) click is reported to the listener with the activation type and
            // consumed by returning true.
            listener?.onActivationSubmitted(activationType)
            true
        } else super.onOptionsItemSelected(item)

    override fun onPause() {
        super.onPause()
        barcodeView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // A missing camera permission shows the error dialog and the camera is not resumed.
        if (!areAllPermissionsGranted(baseActivity, ActionType.CAMERA)) {
            showCameraError(SecurityException("Permissions are not granted to start the camera!"))
            return
        }

        try {
            // barcodeView is null when no camera was found in onActivityCreated, so the call is
            // then skipped.
            barcodeView?.onResume()
        } catch (e: java.lang.Exception) {
            showCameraError(e)
        }
    }

    override val toolbarTitleRes = R.string.ks_ast_002_scanqrcode_view_title

    override val isToolbarVisible = true

    override val hasInfoMenu = true

    /** The views are bound again in onCreateView; nothing else is held. */
    override fun releaseViews() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // initializes the scanning of barcodes with the camera

        if (!isCameraAvailable()) {
            showCameraError(IOException("Could not start Camera Source!"))
        } else {
            // binding is set in onCreateView, which runs before onActivityCreated, so it is
            // initialized here.
            barcodeView = CaptureManager(baseActivity, binding.barcodeScanner)
            binding.barcodeScanner.decodeContinuous(object : BarcodeCallback {
                override fun barcodeResult(result: BarcodeResult?) {
                    if (result != null) {
                        logDebug(this, "Barcode scanned", "barcodeResult", "QRActivationFragment")
                        // Makes the same call as onPause before the code is handled. Scanning
                        // continues only through the invalid-QR dialog's button or the next
                        // onResume.
                        barcodeView?.onPause()
                        onBarcodeDetected(result.text)
                    }
                }

                override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
            })
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement LoginActivationSubmitCallback. Otherwise listener stays
        // null and scanned credentials are never delivered.
        if (context is LoginActivationSubmitCallback) {
            listener = context
        } else {
            logError(
                this,
                "Context was not instance of QRActivationFragmentListener",
                "onAttach",
                "QRActivationFragment"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes, so activationType and barcodeView
        // survive rotation.
        retainInstance = true
        // The cast is to a non-null type, so the fragment must be created with this argument. A
        // missing or null value makes the cast throw.
        activationType = arguments?.getSerializable("NAVIGATOR_ARG_ACTIVATION_TYPE") as UserActivationType
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivationQrBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        barcodeView?.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared because the retained fragment can outlive the activity it was attached to.
        listener = null
    }
}
