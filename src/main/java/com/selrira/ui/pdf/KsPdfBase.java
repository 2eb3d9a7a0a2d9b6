package com.selrira.ui.pdf;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper;
import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.Page;
import com.pdftron.sdf.Obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

/*
 * This is the base class of the KSPdfViewer
 * it handles the PDF opening, page size collection and some PDFNetUtility functions.
 */
public class KsPdfBase extends FrameLayout {

    /**
     * Document of the PDF.
     */
    protected PDFDoc doc;
    /**
     * PDFViewCtrl of the PDFTron library.
     */
    protected PDFViewCtrl mPDFViewCtrl;

    protected SignatureRequestWrapper signatureRequestWrapper;
    protected String trackerId;

    /**
     * Set to true when collectPageSizes runs, and back to false if any page fails to read.
     */
    boolean isCollectPageSizesCalled = false;
    /**
     * Shared by all viewers in the process and changed only through the static setter.
     */
    static boolean isKsPdfLibInitialized;

    private boolean useSelriraSignatureHandler = true;
    /**
     * Rebuilt on every collectPageSizes call. It is null until the first call unless set from
     * outside.
     */
    private HashMap<Integer, PdfDimension> pdfPageSizes;
    protected Context context;

    public KsPdfBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        setup(context);
    }

    public KsPdfBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setup(context);
    }

    public KsPdfBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setup(context);
    }

    public KsPdfBase(Context context) {
        super(context);
        this.context = context;
        setup(context);
    }

    /**
     * Internal function to check if the given PDF is properly configured.
     *
     * <p>If the AcroForm of the PDF has no Fields entry, an empty one is added.</p>
     *
     * @param doc pdf document object which should be checked and repaired
     */
    public static void checkAndRepairPdf(PDFDoc doc) {

        // A null document, a missing AcroForm and PDFNet errors are only logged. The document is
        // changed only when the Fields entry is missing.
        LoggerExtKt.logTrace("checkAndRepairPdf",
                "enter checkAndRepairPdf with arguments: PDFDoc: (" + (doc != null ? doc.getClass().getSimpleName() : null) + ")",
                "checkAndRepairPdf", "KsPdfBase");
        try {
            if (doc == null) {
                LoggerExtKt.logDebug("checkAndRepairPdf", "checkAndRepairPdf doc was null", "checkAndRepairPdf", "KsPdfBase");
                return;
            }
            Obj acroForm = doc.getAcroForm();
            if (acroForm == null) {
                LoggerExtKt.logDebug("checkAndRepairPdf", "checkAndRepairPdf acroform was null", "checkAndRepairPdf", "KsPdfBase");
                return;
            }

            LoggerExtKt.logDebug("checkAndRepairPdf", "checkAndRepairPdf acroForm is not null", "checkAndRepairPdf", "KsPdfBase");
            if (acroForm.findObj("Fields") == null) {
                //Has No fields
                LoggerExtKt.logDebug("checkAndRepairPdf", "checkAndRepairPdf acroForm has No fields", "checkAndRepairPdf", "KsPdfBase");
                acroForm.putArray("Fields");
            }else {
                LoggerExtKt.logDebug("checkAndRepairPdf", "checkAndRepairPdf acroForm has fields", "checkAndRepairPdf", "KsPdfBase");
            }
        } catch (PDFNetException e) {
            LoggerExtKt.logError("checkAndRepairPdf", "checkAndRepairPdf failed with PDFNet exception: (" + e.getMessage() + ")", "checkAndRepairPdf", "KsPdfBase");
        }
    }

    /**
     * Checks if the PDFTron-Library is initialized, and true / false will be returned
     */
    public static boolean isIsKsPdfLibInitialized() {
        return isKsPdfLibInitialized;
    }

    /**
     * Sets if the PDFTron-Library is initialized
     */
    public static void setIsKsPdfLibInitialized(boolean isKsPdfLibInitialized) {
        LoggerExtKt.logTrace("setIsKsPdfLibInitialized",
                "enter setIsKsPdfLibInitialized, isKsPdfLibInitialized: (" + isKsPdfLibInitialized + ")",
                "setIsKsPdfLibInitialized", "KsPdfBase");
        KsPdfBase.isKsPdfLibInitialized = isKsPdfLibInitialized;
    }

    /**
     * Prepares a Looper when the calling thread has none, so that Looper-bound objects can be
     * created while building the view. Looper.prepare throws if the thread already has one, hence
     * the check. The view control is added as a child in single-page continuous mode.
     */
    private void setup(Context context) {
        try {
            if (Looper.myLooper() == null)
                Looper.prepare();
        } catch (Exception e) {
            LoggerExtKt.logInfo(this, "Could not prepare looper. " + e.getMessage(), "setup", "KsPdfBase");
        }

        LoggerExtKt.logTrace(this, "enter setup, with argument: context: (" + context + ")", "setup", "KsPdfBase");
        this.context = context;
        trackerId = "KsPdfBase";
        mPDFViewCtrl = new PDFViewCtrl(context, null);
        mPDFViewCtrl.setPagePresentationMode(PDFViewCtrl.PagePresentationMode.SINGLE_CONT);
        addView(mPDFViewCtrl);
    }

    /**
     * Closes the opened document and removes it from the PDFViewCtrl.
     */
    public final void closeDocument() {
        // The view control lets go of the document before the document itself is closed. doc keeps
        // its reference after closing.
        LoggerExtKt.logError(this, "enter closeDocument closing: (" + (doc != null ? doc.getClass().getSimpleName() : null) + ") ", "closeDocument", "KsPdfBase");

         if (mPDFViewCtrl != null){
             mPDFViewCtrl.closeDoc();
         }
         if (doc != null){
             doc.close();
         }
    }

    /**
     * Closes the given PDF document.
     *
     * @param doc to be closed
     */
    public final void closeDocument(PDFDoc doc) {
        // Closes only the given document. The view control and the doc field are left untouched.
        LoggerExtKt.logError(this, "enter closeDocument closing: (" + (doc != null ? doc.getClass().getSimpleName() : null) + ") ", "closeDocument", "KsPdfBase");

        if (doc != null) {
            doc.close();
        }
    }

    /**
     * Collects the page sizes from the open document.
     */
    protected final void collectPageSizes() {
        // Keys are the loop indices passed to getPage, and a page that comes back null gets no
        // entry. With no view control or no document, the map stays empty rather than null.
        LoggerExtKt.logDebug(this, "Called", "collectPageSizes", "KsPdfBase");
        isCollectPageSizesCalled = true;
        pdfPageSizes = new HashMap<>();

        if (mPDFViewCtrl == null) {
            LoggerExtKt.logError(this, "mPDFViewCtrl: was null", "collectPageSizes", "KsPdfBase");
            return;
        }

        if (mPDFViewCtrl.getDoc() == null) {
            LoggerExtKt.logError(this, "mPDFViewCtrlgetDoc() : was null", "collectPageSizes", "KsPdfBase");
            return;
        }

        for (int pageNumber = 0; pageNumber <= mPDFViewCtrl.getPageCount(); pageNumber++) {
            try {
                Page page = mPDFViewCtrl.getDoc().getPage(pageNumber);
                if (page != null) {
                    Double width = page.getPageWidth();
                    Double height = page.getPageHeight();

                    PdfDimension pageSize = new PdfDimension(width, height);

                    pdfPageSizes.put(pageNumber, pageSize);
                }
            } catch (PDFNetException e){
                LoggerExtKt.logError(this, "reading width or height from pdf page failed: (" + e.getMessage() + ")", "collectPageSizes", "KsPdfBase");
                // One failed page marks the collection as not done, but the loop goes on and the
                // other pages are still recorded.
                isCollectPageSizesCalled = false;
            }

        }
    }

    /**
     * This function is used by KS-PDF to obtain a copy of the original/passed in
     * KsDocumentModel. The signature fields are cloned, the document data is shared.
     *
     * @param signatureRequestWrapper to copy
     * @return a copy of the given SignatureRequestWrapper
     */
    public final SignatureRequestWrapper copyKsDocumentModel(SignatureRequestWrapper signatureRequestWrapper) {
        // Signature fields are cloned one by one, while the document data array is the same object
        // in both wrappers, so changes to its bytes show in both. A null wrapper gives null, null
        // document data throws, and a null field list throws when iterated.
        LoggerExtKt.logDebug(this, "enter copyKsDocumentModel with arguments: KsDocumentModel: (" + signatureRequestWrapper + ")", "copyKsDocumentModel", "KsPdfBase");

        if (signatureRequestWrapper == null) {
            LoggerExtKt.logError(this, "model is null, aborting", "copyKsDocumentModel", "KsPdfBase");
            return null;
        }

        List<SignatureRequestWrapper.SignatureField> copiedSignatureFields = new ArrayList<>();
        for (SignatureRequestWrapper.SignatureField ksSignatureField: signatureRequestWrapper.getSignatureModelWrappers()
             ) {
            SignatureRequestWrapper.SignatureField field = ksSignatureField.clone();
            copiedSignatureFields.add(field);
        }


        byte[] copiedDocumentData;
        if (signatureRequestWrapper.getAttachmentData() != null) {
            copiedDocumentData = signatureRequestWrapper.getAttachmentData() ;
        } else {
            LoggerExtKt.logError(this, "document data was null", "copyKsDocumentModel", "KsPdfBase");
            throw new NullPointerException("Attachment data may not be null.");
        }

        // copy() clones the wrapper with its attributes and shares the document data; the field list gets the
        // cloned fields.
        SignatureRequestWrapper copiedSignatureRequest = (SignatureRequestWrapper) signatureRequestWrapper.copy();
        copiedSignatureRequest.setSignatureModelWrappers(copiedSignatureFields);
        copiedSignatureRequest.setAttachmentData(copiedDocumentData);
        //setting isCopy true, so that the copy can be told apart from the source
        copiedSignatureRequest.setCopy(true);

        return copiedSignatureRequest;
    }

    public final HashMap<Integer, PdfDimension> getPdfPageSizes() {
        return pdfPageSizes;
    }

    /**
     * This function returns the in KS-PDF saved KsDocumentModel to the outside.
     * @return the copied (disconnected) KsDocumentModel field values in KS-PDF
     */
    public final SignatureRequestWrapper getSignatureRequestWrapper() {
        // Returns the stored wrapper itself. setDocument made it as a copy unless it was handed
        // one already flagged as a copy.
        LoggerExtKt.logTrace(this, "enter getSignatureRequestWrapper", "getSignatureRequestWrapper", "KsPdfBase");
        if (signatureRequestWrapper != null && signatureRequestWrapper.getSignatureModelWrappers() != null) {
            LoggerExtKt.logTrace(this, "getSignatureRequestWrapper size: (" + signatureRequestWrapper.getSignatureModelWrappers().size(), "getSignatureRequestWrapper", "KsPdfBase");
        }
        return signatureRequestWrapper;
    }

    /**
     * Internal function to determine if the PDF was repaired before setting it.
     */
    public final boolean isPdfIncrementallySaveable() {
        // A repaired cross-reference table means the file was rebuilt on load, so an incremental
        // update appended to it would not match the original bytes. A PDFNet error counts as not
        // saveable. doc must be loaded first.
        try {
            boolean repaired = doc.hasRepairedXRef();
            return !repaired;
        } catch (PDFNetException e) {
            LoggerExtKt.logError("isPdfIncrementallySaveable", "PDFNet cannot repair the XRef table.\n" + e.getMessage(), "isPdfIncrementallySaveable", "KsPdfBase");
            return false;
        }
    }

    /**
     * Internal function to load the PDF from a byte array.
     * This method prepare the loaded document and attach it to the PDFViewCtrl.
     */
    @SneakyThrows
    protected final void loadDocument(byte[] data) {
        // SneakyThrows lets the PDFNetException from PDFDoc escape without a throws clause. The
        // previous document is closed first, and a failure to close it is only logged. data must
        // not be null.
        LoggerExtKt.logDebug(this, "enter loadDocument with arguments: documentData of size : (" + data.length + ")", "loadDocument", "KsPdfBase");

        if (doc != null) {
            mPDFViewCtrl.closeDoc();
            try {
                doc.close();
            } catch (PDFNetException e) {
                LoggerExtKt.logError(this, "loadDocument failed, a document was already open and not null, error happend while trying to close it: ("+ e.getMessage() + ")", "loadDocument", "KsPdfBase");
            }
        }

        try {
            doc = new PDFDoc(data);
        } catch (PDFNetException ex) {
            if (doc != null) {
                try {
                    doc.close();
                } catch (PDFNetException e) {
                    LoggerExtKt.logError(this, "tried to open a document but loading failed. Now error happend when trying to close it: ("+ e.getMessage()+ ")", "loadDocument", "KsPdfBase");
                }
            }
            // After a failed load doc is null, and the view control is never given the new
            // document.
            doc = null;
            LoggerExtKt.logError(this, "loadDocument failed: (" + ex.getMessage() + ")", "loadDocument", "KsPdfBase");
            throw ex;
        }
        mPDFViewCtrl.setDoc(doc);
    }

    /**
     * Copies the given wrapper unless it is already a copy, loads its PDF document data
     * and collects the page sizes.
     * @param signatureRequestWrapper to set the document from
     */
    public void setDocument(SignatureRequestWrapper signatureRequestWrapper) {
        if (signatureRequestWrapper == null) {
            LoggerExtKt.logError(this, "error while copy signatureRequestWrapper, abort", "setDocument", "KsPdfBase");
            return;
        }


        // Only unflagged wrappers are copied, so a copy passed back in is stored as it is.
        // copyKsDocumentModel cannot return null here because null was rejected above, but it
        // throws when the document data is null.
        if (!signatureRequestWrapper.isCopy()) {
                LoggerExtKt.logError(this, "Not a copy yet, starting copying the file.", "setDocument", "KsPdfBase");
                signatureRequestWrapper = copyKsDocumentModel(signatureRequestWrapper);
        }else{
                LoggerExtKt.logError(this, "Its already copied, no need to go on with it.", "setDocument", "KsPdfBase");
        }

        this.signatureRequestWrapper = signatureRequestWrapper;

        // Only a wrapper already flagged as a copy can reach the else branch, since copying
        // rejects missing data.
        if (this.signatureRequestWrapper.getAttachmentData() != null) {
            loadDocument(this.signatureRequestWrapper.getAttachmentData());
        } else {
            LoggerExtKt.logDebug(this, "Fail doc filepath and doc data are invalid", "setDocument", "KsPdfBase");
        }

        // Runs even without new data, so the sizes then describe whatever document the view
        // control still holds.
        collectPageSizes();
    }

    public final void setPdfPageSizes(HashMap<Integer, PdfDimension> pdfPageSizes) {
        this.pdfPageSizes = pdfPageSizes;
    }
}
