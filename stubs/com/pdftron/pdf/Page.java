package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;
import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import java.io.IOException;
import java.util.List;

/**
 * Part of the stand-in for PDFTron PDFNet (see com.pdftron.common.PDFNetException): one page of a document.
 */
public class Page {

    final PDDocument document;
    final PDPage page;
    /** 0-based position in the document */
    final int index;

    Page(PDDocument document, PDPage page, int index) {
        this.document = document;
        this.page = page;
        this.index = index;
    }

    /** Width in points of the visible page (crop box), as it is shown (rotation applied). */
    public double getPageWidth() {
        return rotated() ? box().getHeight() : box().getWidth();
    }

    /** Height in points of the visible page (crop box), as it is shown (rotation applied). */
    public double getPageHeight() {
        return rotated() ? box().getWidth() : box().getHeight();
    }

    /** Adds the annotation to the end of the page's annotations. */
    public void annotPushBack(Annot annot) {
        try {
            final List<PDAnnotation> annotations = page.getAnnotations();
            annotations.add(annot.annotation);
            page.setAnnotations(annotations);
        } catch (IOException e) {
            throw new PDFNetException("cannot add the annotation: " + e.getMessage(), e);
        }
        annot.annotation.setPage(page);
        // an incremental save writes only the objects marked as changed (and the new ones they refer to)
        page.getCOSObject().setNeedToBeUpdated(true);
        final COSBase annots = page.getCOSObject().getDictionaryObject(COSName.ANNOTS);
        if (annots instanceof COSArray) ((COSArray) annots).setNeedToBeUpdated(true);
    }

    /** Left edge of the visible page in PDF user space. */
    double getLeft() {
        return box().getLowerLeftX();
    }

    /** Bottom edge of the visible page in PDF user space. */
    double getBottom() {
        return box().getLowerLeftY();
    }

    private PDRectangle box() {
        return page.getCropBox();
    }

    private boolean rotated() {
        return (page.getRotation() / 90) % 2 != 0;
    }
}
