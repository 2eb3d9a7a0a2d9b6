package com.pdftron.pdf.annots;

import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.Field;
import com.pdftron.pdf.Image;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Rect;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;

import java.io.IOException;

/**
 * Part of the stand-in for PDFTron PDFNet (see com.pdftron.common.PDFNetException): the widget (the visible
 * box on a page) of a signature field. Field and widget share one PDF dictionary.
 */
public class SignatureWidget extends Annot {

    private final PDDocument document;

    /** The widget of the given signature field. */
    public SignatureWidget(PDFDoc doc, Field field) {
        super(signatureFieldOf(field).getWidgets().get(0));
        this.document = documentOf(doc);
    }

    /** Gives the widget of the signature field the place pos (page points); add it to a page with annotPushBack. */
    public static SignatureWidget create(PDFDoc doc, Rect pos, Field field) {
        final SignatureWidget widget = new SignatureWidget(doc, field);
        pos.normalize();
        final PDAnnotationWidget annotation = (PDAnnotationWidget) widget.annotation;
        annotation.getCOSObject().setItem(COSName.TYPE, COSName.ANNOT);
        annotation.getCOSObject().setName(COSName.SUBTYPE, PDAnnotationWidget.SUB_TYPE);
        annotation.setRectangle(new PDRectangle((float) pos.getX1(), (float) pos.getY1(),
                (float) (pos.getX2() - pos.getX1()), (float) (pos.getY2() - pos.getY1())));
        annotation.setPrinted(true);
        return widget;
    }

    /** Makes the image, stretched over the widget's box, the appearance of the widget. */
    public void createSignatureAppearance(Image img) {
        final PDRectangle rect = annotation.getRectangle();
        final PDAppearanceStream stream = new PDAppearanceStream(document);
        stream.setBBox(new PDRectangle(rect.getWidth(), rect.getHeight()));
        stream.setResources(new PDResources());
        try (PDPageContentStream content = new PDPageContentStream(document, stream)) {
            content.drawImage(imageOf(img), 0, 0, rect.getWidth(), rect.getHeight());
        } catch (IOException e) {
            throw new PDFNetException("cannot draw the signature appearance: " + e.getMessage(), e);
        }
        final PDAppearanceDictionary appearance = new PDAppearanceDictionary();
        appearance.setNormalAppearance(stream);
        annotation.setAppearance(appearance);
        annotation.getCOSObject().setNeedToBeUpdated(true);
    }
}
