package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;
import com.pdftron.sdf.Obj;
import com.pdftron.sdf.SDFDoc;
import com.pdftron.sdf.SignatureHandler;
import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDAcroForm;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDField;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDSignatureField;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for PDFTron PDFNet (see com.pdftron.common.PDFNetException): a PDF document, held by PDFBox.
 */
public class PDFDoc {

    final PDDocument document;
    /** the bytes the document was opened from; null for a new document */
    private final byte[] original;
    /** the handlers added with addSignatureHandler; the id of a handler is its position + 1 */
    private final List<SignatureHandler> signatureHandlers = new ArrayList<>();
    /** the field to be signed at the next incremental save, with its signature and handler, or null */
    private Field fieldToSign;
    private PDSignature pendingSignature;
    private SignatureHandler pendingHandler;

    /** A new document without pages. */
    public PDFDoc() {
        this.document = new PDDocument();
        this.original = null;
    }

    /** Opens the document held in the buffer (an encrypted one with the empty user password). */
    public PDFDoc(byte[] buf) {
        try {
            this.document = PDDocument.load(buf);
        } catch (IOException e) {
            throw new PDFNetException("cannot open the PDF document: " + e.getMessage(), e);
        }
        this.original = buf.clone();
    }

    public void close() {
        try {
            document.close();
        } catch (IOException e) {
            throw new PDFNetException("cannot close the PDF document: " + e.getMessage(), e);
        }
    }

    /** The AcroForm dictionary of the document catalog, or null if the document has no form. */
    public Obj getAcroForm() {
        final COSBase acroForm = document.getDocumentCatalog().getCOSObject().getDictionaryObject("AcroForm");
        return acroForm instanceof COSDictionary ? new Obj(acroForm) : null;
    }

    public int getPageCount() {
        return document.getNumberOfPages();
    }

    /** The page with the given number (1 is the first page), or null if there is none. */
    public Page getPage(int pageNumber) {
        if (pageNumber < 1 || pageNumber > document.getNumberOfPages()) return null;
        return new Page(document, document.getPage(pageNumber - 1), pageNumber - 1);
    }

    /**
     * True if the cross-reference table had to be rebuilt when the file was opened: the last startxref of the
     * file does not point at a cross-reference section (an "xref" table or an xref stream object).
     */
    public boolean hasRepairedXRef() {
        if (original == null) return false;
        final String text = new String(original, StandardCharsets.ISO_8859_1);
        final int at = text.lastIndexOf("startxref");
        if (at < 0) return true;
        final Matcher number = Pattern.compile("\\s*(\\d+)").matcher(text);
        if (!number.find(at + "startxref".length()) || number.start() != at + "startxref".length()) return true;
        final long offset = Long.parseLong(number.group(1));
        if (offset >= original.length) return true;
        final String section = text.substring((int) offset, (int) Math.min(original.length, offset + 64));
        return !(section.startsWith("xref") || section.matches("(?s)\\d+\\s+\\d+\\s+obj.*"));
    }

    /**
     * Prepares an encrypted document for reading. PDFBox applies the standard security handler when it opens
     * the document (and fails there if a user password is needed), so a document that opened can be read.
     */
    public boolean initSecurityHandler() {
        return !document.isEncrypted() || document.getCurrentAccessPermission().canExtractContent()
                || document.getCurrentAccessPermission().canPrint();
    }

    /** Adds a handler that can sign fields of this document (Field.useSignatureHandler); returns its id. */
    public long addSignatureHandler(SignatureHandler handler) {
        signatureHandlers.add(handler);
        return signatureHandlers.size();
    }

    SignatureHandler signatureHandler(long id) {
        if (id < 1 || id > signatureHandlers.size()) {
            throw new PDFNetException("no signature handler with id " + id);
        }
        return signatureHandlers.get((int) id - 1);
    }

    /** The signature field of that name, or null if the document has none. */
    public Field getField(String name) {
        final PDAcroForm acroForm = document.getDocumentCatalog().getAcroForm(null);
        final PDField field = acroForm == null ? null : acroForm.getField(name);
        return field instanceof PDSignatureField ? new Field(this, (PDSignatureField) field) : null;
    }

    /** A new form field of that name; only signature fields (Field.e_signature) can be made. */
    public Field fieldCreate(String name, int type) {
        if (type != Field.e_signature) {
            throw new PDFNetException("only signature fields can be created");
        }
        PDAcroForm acroForm = document.getDocumentCatalog().getAcroForm(null);
        if (acroForm == null) {
            acroForm = new PDAcroForm(document);
            document.getDocumentCatalog().setAcroForm(acroForm);
        }
        try {
            final PDSignatureField field = new PDSignatureField(acroForm);
            field.setPartialName(name);
            final List<PDField> fields = acroForm.getFields();
            fields.add(field);
            acroForm.setFields(fields);
            acroForm.setSignaturesExist(true);
            acroForm.setAppendOnly(true);
            // an incremental save writes only the objects marked as changed (and the new ones they refer to)
            document.getDocumentCatalog().getCOSObject().setNeedToBeUpdated(true);
            acroForm.getCOSObject().setNeedToBeUpdated(true);
            final COSBase array = acroForm.getCOSObject().getDictionaryObject(COSName.FIELDS);
            if (array instanceof COSArray) ((COSArray) array).setNeedToBeUpdated(true);
            return new Field(this, field);
        } catch (IOException e) {
            throw new PDFNetException("cannot create the field " + name + ": " + e.getMessage(), e);
        }
    }

    void signOnNextSave(Field field, PDSignature signature, SignatureHandler handler) {
        this.fieldToSign = field;
        this.pendingSignature = signature;
        this.pendingHandler = handler;
    }

    /**
     * The document saved in the given mode. An incremental save signs the field given to
     * Field.useSignatureHandler: the handler gets the signed byte ranges and makes the signature.
     */
    public byte[] save(SDFDoc.SaveMode mode, ProgressMonitor progress) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (mode == SDFDoc.SaveMode.INCREMENTAL && original != null) {
                if (pendingSignature != null) {
                    addPendingSignature();
                }
                document.saveIncremental(out);
            } else {
                document.save(out);
            }
        } catch (IOException e) {
            throw new PDFNetException("cannot save the PDF document: " + e.getMessage(), e);
        }
        return out.toByteArray();
    }

    private void addPendingSignature() throws IOException {
        final SignatureHandler handler = pendingHandler;
        // PDFBox makes a field without a visible box look invisible; the widget's box and look are kept
        final PDAnnotationWidget widget = fieldToSign.field.getWidgets().get(0);
        final PDRectangle rect = widget.getRectangle();
        final PDAppearanceDictionary appearance = widget.getAppearance();
        document.addSignature(pendingSignature, (InputStream content) -> {
            handler.reset();
            handler.appendData(readAll(content));
            final byte[] signature = handler.createSignature();
            if (signature == null) {
                throw new IOException("the signature handler made no signature");
            }
            return signature;
        });
        if (rect != null) widget.setRectangle(rect);
        if (appearance != null) widget.setAppearance(appearance);
        fieldToSign.field.getCOSObject().setNeedToBeUpdated(true);
        pendingSignature = null;
        pendingHandler = null;
        fieldToSign = null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
