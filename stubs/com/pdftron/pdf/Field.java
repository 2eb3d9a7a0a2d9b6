package com.pdftron.pdf;

import com.pdftron.sdf.Obj;
import com.pdftron.sdf.SignatureHandler;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDSignatureField;

import java.util.Calendar;

/**
 * Part of the stand-in for PDFTron PDFNet (see com.pdftron.common.PDFNetException): an interactive form field of a document (only signature fields, a PDFBox signature field underneath).
 */
public class Field {

    /** the type of a signature field, for PDFDoc.fieldCreate */
    public static final int e_signature = 5;

    final PDFDoc doc;
    final PDSignatureField field;

    Field(PDFDoc doc, PDSignatureField field) {
        this.doc = doc;
        this.field = field;
    }

    public String getName() {
        return field.getFullyQualifiedName();
    }

    /**
     * Has this field signed by the handler (see PDFDoc.addSignatureHandler) at the next incremental save of the
     * document. Returns the signature dictionary.
     */
    public Obj useSignatureHandler(long signatureHandlerId) {
        final SignatureHandler handler = doc.signatureHandler(signatureHandlerId);
        final PDSignature signature = new PDSignature();
        signature.setFilter(COSName.getPDFName(handler.getName()));
        signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
        signature.setSignDate(Calendar.getInstance());
        // set directly: PDSignatureField.setValue would try to draw an appearance, which PDFBox cannot for signatures
        field.getCOSObject().setItem(COSName.V, signature);
        doc.signOnNextSave(this, signature, handler);
        return new Obj(signature.getCOSObject());
    }
}
