/*
 * Shows a signature request document read-only and offers share and save actions from the options
 * menu. onAttach requires the host activity to implement DocumentCallback, and back actions and
 * errors are reported through it. onViewCreated takes the model from DocumentDataHandler when none
 * is set and hands it to the read-only PDF view that initUi finds by id. Share and save both pass
 * through a yes/no dialog and read the document back from the PDF view, not from documentModel.
 * onDestroyView closes the document and then clears the cache.
 */
package com.selrira.ui.screen.document

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.selrira.ui.DialogHelper
import com.selrira.ui.KsAlertBuilder
import com.selrira.ui.LayoutIds
import com.selrira.ui.Menus
import com.selrira.ui.ResourceIds
import com.selrira.ui.StringResources
import com.selrira.ui.data.DocumentDataHandler
import com.selrira.ui.errorhandler.ErrorDialogBuilder
import com.selrira.ui.fragment.KsFragment
import com.selrira.ui.permission.ActionType
import com.selrira.ui.pdf.KsPdfViewReadOnly
import com.selrira.ui.pdf.ToolFiles
import com.selrira.ui.screen.base.BaseActivity
import com.selrira.ui.screen.document.callback.DocumentCallback
import com.selrira.ui.utils.extensions.askForPermission
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError
import com.selrira.ui.utils.extensions.logTrace
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper
import com.pdftron.common.PDFNetException
import java.io.IOException

/**
 * A Fragment showing a readOnly Document
 */
class PdfReadOnlyFragment : KsFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): PdfReadOnlyFragment {
            // Takes no arguments, because the document is fetched from DocumentDataHandler once
            // the view exists.
            logDebug(this, "Called", "newInstance", "PdfReadOnlyFragment")
            return PdfReadOnlyFragment()
        }
    }

    /**
     * Set in onAttach and cleared in onDetach, so every callback?. call made after detach does
     * nothing.
     */
    private var callback: DocumentCallback? = null
    /**
     * Filled from DocumentDataHandler in onViewCreated only while it is still null.
     */
    private var documentModel: SignatureRequestWrapper? = null
    private var pdfView: KsPdfViewReadOnly? = null
    private var cache: HashMap<Any, Any>? = null

    fun clearCache() {
        cache?.clear()
    }

    fun closeDocument() {
        logDebug(this, "Called", "close", "PdfReadOnlyFragment")
        try {
            // Does nothing when pdfView was never found; a PDFNetException is logged and not
            // rethrown, so view teardown carries on.
            pdfView?.closeDocument()
        } catch (e: PDFNetException) {
            logError(this, "Closing the document failed, exception: " + e.toString(), "close", "PdfReadOnlyFragment")
        }
    }

    /**
     * Shows a dialog  whether the export  is continued
     */
    private fun showExportWarningDialog(isExport: Boolean) {
        logDebug(this, "Enter exportWarningDialog", "exportWarningDialog", "PdfReadOnlyFragment")
        // The single positive listener serves both actions: isExport true exports the document,
        // false saves it through the permission flow.
        val builder = KsAlertBuilder(storedActivity, StringResources.ks_leavingsecuredarea, object : View.OnClickListener {
            override fun onClick(v: View?) {
                logTrace(this@PdfReadOnlyFragment, "Clicked continue export file", "exportWarningDialog", "PdfReadOnlyFragment")
                logDebug(this@PdfReadOnlyFragment, "Clicked export/share file", "exportWarningDialog", "PdfReadOnlyFragment")
                if (isExport) exportDocument() else saveFile()
            }
        })
        builder.setPositiveTextRes(StringResources.ks_yes)
        builder.setNeutralTextRes(StringResources.ks_no)
        // Answering no runs EmptyClickListener, so nothing is exported or saved.
        builder.setNeutralListener(EmptyClickListener)
        DialogHelper.show(builder)
    }

    /**
     * Exports the document under its file name with a ".pdf" extension.
     */
    private fun exportDocument() {
        // Builds the name from the wrapper's filePath. For example, if stripExtension turns
        // "contract.docx" into "contract", the exported name is "contract.pdf".
        val fileName = ToolFiles.stripExtension(signatureRequest?.filePath) + ".pdf"
        logDebug(this, "Exporting file", "exportFile", "PdfReadOnlyFragment")
        try {
            // Only IOException is caught here and shown as an export error; any other exception
            // propagates to the caller.
            ToolFiles.exportFile(storedActivity, signatureRequest?.attachmentData, fileName)
        } catch (e: IOException) {
            logTrace(this, "Export file failed: " + e.message, "exportFile", "PdfReadOnlyFragment")
            showExportError()
        }
    }

    /**
     * Shows an error dialog when the export fails
     */
    fun showExportError() {
        // Used for both export and save failures, so both show the same failed-export message.
        val errorBuilder = ErrorDialogBuilder(storedActivity)
        errorBuilder.setMessageRes(StringResources.ks_export_files_failed)
        errorBuilder.show()
    }

    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            //Nothing to do
        }
    }

    private fun saveFile() {
        logDebug(this, "Saving file", "saveFile", "PdfReadOnlyFragment")
        // The save runs only inside this lambda, after askForPermission has dealt with
        // ActionType.SAVE_FILE.
        this.askForPermission(ActionType.SAVE_FILE) {
            try {
                ToolFiles.saveFile(storedActivity, signatureRequest)
            } catch (e: IOException) {
                logTrace(this, "Export file failed: " + e.message, "saveFile", "PdfReadOnlyFragment")
                showExportError()
            }
        }
    }

    /**
     * Read from pdfView on every access, so it is null whenever the view was not found.
     */
    private val signatureRequest: SignatureRequestWrapper?
        /**
         * Returns the SignatureRequest wrapper
         * @return the signature request wrapper
         */
        private get() {
            logDebug(this, "Enter getSignatureRequestWrapper", "", "PdfReadOnlyFragment")
            return pdfView?.getSignatureRequestWrapper()
        }

    private fun cancel() {
        logDebug(this, "Called", "cancel", "PdfReadOnlyFragment")
        // The back action only reports onDocumentReady to the host; the document itself is closed
        // later in onDestroyView.
        callback?.onDocumentReady()
    }

    /**
     * Sets the document model
     * @param model the document model
     */
    private fun setDocumentModel(model: SignatureRequestWrapper?) {
        logDebug(this, "Enter ksDocumentModel: ($model)", "", "PdfReadOnlyFragment")
        documentModel = model
        // Any exception from setDocument is logged and forwarded to the host under the
        // "useCaseDocumentReadOnly" tag.
        try {
            pdfView?.setDocument(documentModel)
        } catch (e: Exception) {
            logError(this, "Could not set document, " + e.message, "", "PdfReadOnlyFragment")
            callback?.onError(e, "useCaseDocumentReadOnly")
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logDebug(this, "Enter onViewCreated", "onViewCreated", "PdfReadOnlyFragment")
        // If DocumentDataHandler also has no request, the host gets an error tagged
        // "useCaseSignPdf", yet setDocumentModel still runs below with a null model.
        if (documentModel == null) {
            documentModel = DocumentDataHandler.getInstance().signatureRequest
            if (documentModel == null) callback?.onError(IllegalStateException("document model is null"), "useCaseSignPdf")
        }
        setDocumentModel(documentModel)
    }

    override fun initUi(view: View, activity: Activity) {
        rootView = view
        logDebug(this, "Called", "initUi", "PdfReadOnlyFragment")
        pdfView = view.findViewById<KsPdfViewReadOnly>(ResourceIds.kspdfviewreadonly_id)
        if (pdfView != null) {
            try {
                // Unlike setDocumentModel, a failure here is only logged and is not reported to
                // the callback.
                pdfView?.setDocument(documentModel)
            } catch (e: Exception) {
                logError(this, "Could not set document", "initUi", "PdfReadOnlyFragment")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the menu callbacks below would not be invoked for this fragment.
        setHasOptionsMenu(true)
        logDebug(this, "enter onCreate", "onCreate", "PdfReadOnlyFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        logDebug(this, "enter onCreateView", "onCreateView", "PdfReadOnlyFragment")
        return inflater.inflate(LayoutIds.ks_layout_pdf_read_only, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(Menus.ks_pdf_view_only_menu, menu)
    }

    /**
     * handles click of the export, save and back button.
     * @param item
     *            the clicked item
     * @return true if the button is handled else the default is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every branch except else returns true, so the home, share and save items are consumed
        // here.
        return when (item.itemId) {
            android.R.id.home -> {
                logDebug(this, "Back icon pushed", "onOptionsItemSelected", "PdfReadOnlyFragment")
                cancel()
                true
            }
            // The ok item is the share action; it opens the dialog in export mode.
            ResourceIds.ks_menu_item_ok -> {
                logDebug(this, "Share icon pushed", "onOptionsItemSelected", "PdfReadOnlyFragment")
                showExportWarningDialog(true)
                true
            }
            // The save item opens the same dialog in save mode.
            ResourceIds.ks_menu_item_save -> {
                logDebug(this, "Save icon pushed", "onOptionsItemSelected", "PdfReadOnlyFragment")
                showExportWarningDialog(false)
                true
            }

            else -> {
                // Any other item falls through to the default handling.
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        logDebug(this, "Enter onDestroyView, try to close document", "onDestroyView", "PdfReadOnlyFragment")
        // The document is closed before the cache is cleared; a close failure is only logged, so
        // clearing still happens.
        closeDocument()
        clearCache()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        logDebug(this, "Called", "onAttach", "PdfReadOnlyFragment")
        (context as? BaseActivity)?.setTitleRes(StringResources.ks_chat_document)

        // The title is set before this check, so a host that fails it still gets the title change
        // before the RuntimeException is thrown.
        if (context !is DocumentCallback) {
            throw RuntimeException(context.toString() + " must implement PdfReadOnlyFragment")
        }
        callback = context
    }

    override fun onDetach() {
        super.onDetach()
        logDebug(this, "Called", "onDetach", "PdfReadOnlyFragment")
        // Releases the host reference so the fragment does not hold the activity after detaching.
        callback = null
    }
}
