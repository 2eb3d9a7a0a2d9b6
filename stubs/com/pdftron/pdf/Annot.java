package com.pdftron.pdf;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDSignatureField;

/**
 * Part of the stand-in for PDFTron PDFNet (see com.pdftron.common.PDFNetException): an annotation of a page (a
 * PDFBox annotation underneath). The annotation types in com.pdftron.pdf.annots reach the PDFBox objects behind
 * a document, a field and an image through the protected helpers.
 */
public class Annot {

    protected final PDAnnotation annotation;

    protected Annot(PDAnnotation annotation) {
        this.annotation = annotation;
    }

    protected static PDDocument documentOf(PDFDoc doc) {
        return doc.document;
    }

    protected static PDSignatureField signatureFieldOf(Field field) {
        return field.field;
    }

    protected static PDImageXObject imageOf(Image image) {
        return image.xobject;
    }
}
