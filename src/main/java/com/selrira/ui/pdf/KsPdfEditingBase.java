package com.selrira.ui.pdf;

import android.content.Context;
import android.util.AttributeSet;

import com.selrira.ui.data.model.KsUserIdentifier;
import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.selrira.ui.wrappers.messages.SignatureRequestWrapper;
import com.pdftron.pdf.Field;
import com.pdftron.pdf.Image;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Page;
import com.pdftron.pdf.Rect;
import com.pdftron.pdf.annots.SignatureWidget;
import com.pdftron.sdf.SDFDoc;

import java.io.IOException;

/*
 * The base of the editing viewers (KsPdfCreation, KsPdfViewSigning): it knows the current user, converts field
 * positions between PDF units and percent of the page, and writes and signs the signature fields of the document.
 */
public abstract class KsPdfEditingBase extends KsPdfBase {

    /**
     * The user who signs here; only the fields of this user are signed.
     */
    private KsUserIdentifier currentUser;

    public KsPdfEditingBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public KsPdfEditingBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KsPdfEditingBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KsPdfEditingBase(Context context) {
        super(context);
    }

    /**
     * The listener is told about errors while signing.
     */
    public abstract void setErrorListener(SelriraSignatureHandler.ErrorListener errorListener);

    public final KsUserIdentifier getCurrentUser() {
        return currentUser;
    }

    public final void setCurrentUser(KsUserIdentifier currentUser) {
        LoggerExtKt.logDebug(this, "currentUser = " + currentUser, "setCurrentUser", "KsPdfEditingBase");
        this.currentUser = currentUser;
    }

    /**
     * True once a document has been set.
     */
    public final boolean isDocumentModelAlreadySet() {
        return getSignatureRequestWrapper() != null;
    }

    /**
     * A value in percent of the page width (0..100) in PDF units of the page, e.g. 50 on a 600 wide page gives 300.
     */
    public final int translateXAxisValuePercentToPdf(int value, int page) {
        return (int) (value * pageSize(page).getWidht() / 100);
    }

    /**
     * A value in percent of the page height (0..100) in PDF units of the page.
     */
    public final int translateYAxisValuePercentToPdf(int value, int page) {
        return (int) (value * pageSize(page).getHeight() / 100);
    }

    /**
     * Converts the positions of all fields from PDF units to percent of their page, so that any viewer can place
     * them; a wrapper already in percent is left as it is.
     *
     * @throws InstantiationException if the page sizes of the document are not known
     */
    public final void translateSignaturesPdfToPercent(SignatureRequestWrapper signatureRequestWrapper) throws InstantiationException {
        LoggerExtKt.logDebug(this, "Called", "translateSignaturesPdfToPercent", "KsPdfEditingBase");
        if (signatureRequestWrapper == null || signatureRequestWrapper.isFormatInPercent()) {
            return;
        }
        if (!isCollectPageSizesCalled || getPdfPageSizes() == null) {
            throw new InstantiationException("the page sizes of the document are not known");
        }
        for (SignatureRequestWrapper.SignatureField field : signatureRequestWrapper.getSignatureModelWrappers()) {
            PdfDimension size = getPdfPageSizes().get(field.getPageNumber());
            if (size == null) {
                throw new InstantiationException("no size for page " + field.getPageNumber());
            }
            field.setBottomLeftX((int) (field.getBottomLeftX() * 100 / size.getWidht()));
            field.setTopRightX((int) (field.getTopRightX() * 100 / size.getWidht()));
            field.setBottomLeftY((int) (field.getBottomLeftY() * 100 / size.getHeight()));
            field.setTopRightY((int) (field.getTopRightY() * 100 / size.getHeight()));
        }
        signatureRequestWrapper.setFormatInPercent(true);
    }

    /**
     * Sets the document as the base does; the positions of a wrapper in percent of the page (a request received in
     * the chat, as the creation sends it) are then converted to PDF units of the document's pages.
     */
    @Override
    public void setDocument(SignatureRequestWrapper signatureRequestWrapper) {
        super.setDocument(signatureRequestWrapper);
        SignatureRequestWrapper wrapper = getSignatureRequestWrapper();
        if (wrapper == null || !wrapper.isFormatInPercent()) {
            return;
        }
        for (SignatureRequestWrapper.SignatureField field : wrapper.getSignatureModelWrappers()) {
            int page = field.getPageNumber();
            field.setBottomLeftX(translateXAxisValuePercentToPdf(field.getBottomLeftX(), page));
            field.setTopRightX(translateXAxisValuePercentToPdf(field.getTopRightX(), page));
            field.setBottomLeftY(translateYAxisValuePercentToPdf(field.getBottomLeftY(), page));
            field.setTopRightY(translateYAxisValuePercentToPdf(field.getTopRightY(), page));
        }
        wrapper.setFormatInPercent(false);
    }

    /**
     * Opens the document of the wrapper for writing fields and signatures into it.
     */
    protected final PDFDoc loadPDFDocumentForSigning(SignatureRequestWrapper signatureRequestWrapper) {
        LoggerExtKt.logDebug(this, "Called", "loadPDFDocumentForSigning", "KsPdfEditingBase");
        PDFDoc pdfDoc = new PDFDoc(signatureRequestWrapper.getAttachmentData());
        checkAndRepairPdf(pdfDoc);
        return pdfDoc;
    }

    /**
     * Adds a SelriraSignatureHandler, which has the master sign the document, to the document.
     *
     * @return the id of the handler in the document
     */
    protected final long initPdfSignatureHandler(PDFDoc pdfDoc, SelriraSignatureHandler.ErrorListener errorListener) {
        return pdfDoc.addSignatureHandler(new SelriraSignatureHandler(errorListener));
    }

    /**
     * The signature field of the document for the given field: an existing one of the same name, else a new one
     * at the field's place on its page.
     */
    protected final Field createSignatureField(PDFDoc pdfDoc, SignatureRequestWrapper.SignatureField signatureField) {
        LoggerExtKt.logDebug(this, "field = " + signatureField.getName(), "createSignatureField", "KsPdfEditingBase");
        Field existing = pdfDoc.getField(signatureField.getName());
        if (existing != null) {
            return existing;
        }
        Field field = pdfDoc.fieldCreate(signatureField.getName(), Field.e_signature);
        Rect rect = new Rect(signatureField.getBottomLeftX(), signatureField.getBottomLeftY(),
                signatureField.getTopRightX(), signatureField.getTopRightY());
        Page page = pdfDoc.getPage(signatureField.getPageNumber());
        page.annotPushBack(SignatureWidget.create(pdfDoc, rect, field));
        return field;
    }

    /**
     * Shows the field's handwriting in the signature field, signs the field through the handler and stores the
     * signed document in the wrapper. Signing waits for the master's answer on the calling thread.
     */
    protected final void signTheFieldAndAddImage(final PDFDoc pdfDoc, SignatureRequestWrapper signatureRequestWrapper, Field field,
                                                 long signatureHandlerId, SignatureRequestWrapper.SignatureField signatureField)
            throws IOException, InterruptedException {
        LoggerExtKt.logDebug(this, "field = " + signatureField.getName(), "signTheFieldAndAddImage", "KsPdfEditingBase");
        if (signatureField.getBitmap() != null) {
            new SignatureWidget(pdfDoc, field).createSignatureAppearance(Image.create(pdfDoc, signatureField.getBitmap()));
        }
        field.useSignatureHandler(signatureHandlerId);
        byte[] signedDocument = pdfDoc.save(SDFDoc.SaveMode.INCREMENTAL, null);
        signatureRequestWrapper.setAttachmentData(signedDocument);
    }

    private PdfDimension pageSize(int page) {
        PdfDimension size = getPdfPageSizes() == null ? null : getPdfPageSizes().get(page);
        return size != null ? size : new PdfDimension();
    }

    /**
     * A box on a page. scaleToPlaceField fills it in its own order (see there).
     */
    public static class Bounds {
        private double left;
        private double top;
        private double right;
        private double bottom;

        public double getLeft() {
            return left;
        }

        public void setLeft(double left) {
            this.left = left;
        }

        public double getTop() {
            return top;
        }

        public void setTop(double top) {
            this.top = top;
        }

        public double getRight() {
            return right;
        }

        public void setRight(double right) {
            this.right = right;
        }

        public double getBottom() {
            return bottom;
        }

        public void setBottom(double bottom) {
            this.bottom = bottom;
        }
    }
}
