package com.pdftron.pdf;

import android.graphics.Bitmap;

import com.pdftron.common.PDFNetException;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.IOException;

/**
 * Part of the stand-in for PDFTron PDFNet (see com.pdftron.common.PDFNetException): an image embedded in a
 * document (a PDFBox image XObject, stored losslessly).
 */
public class Image {

    final PDImageXObject xobject;

    private Image(PDImageXObject xobject) {
        this.xobject = xobject;
    }

    /** Embeds the bitmap in the document. */
    public static Image create(PDFDoc doc, Bitmap bmp) {
        try {
            return new Image(LosslessFactory.createFromImage(doc.document, bmp));
        } catch (IOException e) {
            throw new PDFNetException("cannot embed the image: " + e.getMessage(), e);
        }
    }
}
