package com.pdftron.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pdftron.common.PDFNetException;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.IOException;

/**
 * Part of the stand-in for PDFTron PDFNet (see com.pdftron.common.PDFNetException): a pending conversion of a file into pages of a document. Images (the files the app converts) become one
 * page each, the size of the image at 72 dpi; a JPEG keeps its own compressed data.
 */
public class DocumentConversion {

    /** Result of convert(). */
    public enum Result {
        SUCCESS,
        FAIL
    }

    private final PDFDoc doc;
    private final byte[] data;

    DocumentConversion(PDFDoc doc, byte[] data) {
        this.doc = doc;
        this.data = data;
    }

    /** Appends the converted page to the document. */
    public Result convert() {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new PDFNetException("the data is not an image that can be converted");
        }
        try {
            final PDImageXObject image;
            if ("image/jpeg".equals(bounds.outMimeType)) {
                image = JPEGFactory.createFromByteArray(doc.document, data);
            } else {
                final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) throw new PDFNetException("the image cannot be decoded");
                image = LosslessFactory.createFromImage(doc.document, bitmap);
            }
            final PDPage page = new PDPage(new PDRectangle(bounds.outWidth, bounds.outHeight));
            doc.document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(doc.document, page)) {
                content.drawImage(image, 0, 0, bounds.outWidth, bounds.outHeight);
            }
            return Result.SUCCESS;
        } catch (IOException e) {
            throw new PDFNetException("image conversion failed: " + e.getMessage(), e);
        }
    }
}
