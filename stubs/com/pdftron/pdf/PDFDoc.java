package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;
import com.pdftron.sdf.Obj;
import com.pdftron.sdf.SDFDoc;
import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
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

    /** The document saved in the given mode. */
    public byte[] save(SDFDoc.SaveMode mode, ProgressMonitor progress) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (mode == SDFDoc.SaveMode.INCREMENTAL && original != null) {
                document.saveIncremental(out);
            } else {
                document.save(out);
            }
        } catch (IOException e) {
            throw new PDFNetException("cannot save the PDF document: " + e.getMessage(), e);
        }
        return out.toByteArray();
    }
}
