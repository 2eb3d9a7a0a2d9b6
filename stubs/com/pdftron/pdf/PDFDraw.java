package com.pdftron.pdf;

import android.graphics.Bitmap;

import com.pdftron.common.PDFNetException;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.IOException;

/**
 * Part of the stand-in for PDFTron PDFNet (see com.pdftron.common.PDFNetException): draws a page into a bitmap (PDFBox's renderer).
 */
public class PDFDraw {

    private double dpi = 92;
    private int imageWidth;
    private int imageHeight;
    private boolean preserveAspectRatio = true;

    public PDFDraw() {
    }

    /** Resolution of the bitmap; 72 gives one pixel per point. */
    public void setDPI(double dpi) {
        this.dpi = dpi;
    }

    /** Draws into a bitmap of this size instead (within it, if the aspect ratio is kept). */
    public void setImageSize(int width, int height, boolean preserveAspectRatio) {
        this.imageWidth = width;
        this.imageHeight = height;
        this.preserveAspectRatio = preserveAspectRatio;
    }

    public Bitmap getBitmap(Page page) {
        PdfBoxSetup.ensureReady(null);
        final double width = page.getPageWidth();
        final double height = page.getPageHeight();
        float scale = (float) (dpi / 72.0);
        if (imageWidth > 0 && imageHeight > 0) {
            scale = (float) Math.min(imageWidth / width, imageHeight / height);
        }
        try {
            final Bitmap bitmap = new PDFRenderer(page.document).renderImage(page.index, scale);
            if (imageWidth > 0 && imageHeight > 0 && !preserveAspectRatio) {
                return Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true);
            }
            return bitmap;
        } catch (IOException e) {
            throw new PDFNetException("cannot draw page " + (page.index + 1) + ": " + e.getMessage(), e);
        }
    }

    /** Releases the drawer; this one holds nothing beyond the bitmaps it hands out. */
    public void destroy() {
    }
}
