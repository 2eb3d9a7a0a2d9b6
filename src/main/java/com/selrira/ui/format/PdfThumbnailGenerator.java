/*
 * Renders the first page of an in-memory PDF into a small bitmap and returns null on any failure.
 */
package com.selrira.ui.format;

import android.graphics.Bitmap;

import com.selrira.ui.utils.extensions.LoggerExtKt;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFDraw;
import com.pdftron.pdf.Page;

public final class PdfThumbnailGenerator {
    public static final PdfThumbnailGenerator INSTANCE = new PdfThumbnailGenerator();

    private PdfThumbnailGenerator() {
    }

    public static final Bitmap createThumbnail(byte[] pdfData) {
        try {
            PDFDoc doc = new PDFDoc(pdfData);
            try {
                PDFDraw draw = new PDFDraw();
                try {
                    // Sets up the security handler before any page is read, which encrypted
                    // documents need.
                    doc.initSecurityHandler();
                    draw.setDPI(72.0d);
                    // Fits the page into 200 by 400 pixels and keeps its aspect ratio. Pages are
                    // numbered from 1.
                    draw.setImageSize(200, 400, true);
                    Page page = doc.getPage(1);
                    return draw.getBitmap(page);
                } finally {
                    // The renderer and then the document are freed, even when rendering throws.
                    draw.destroy();
                }
            } finally {
                doc.close();
            }
        } catch (Exception e) {
            LoggerExtKt.logError(INSTANCE, "Failed to create the thumbnail " + e.getLocalizedMessage(), "getThumbnailFromPdf", "ToolImage");
            return null;
        }
    }
}
