package com.pdftron.pdf;

import com.pdftron.filters.Filter;

/**
 * Part of the stand-in for PDFTron PDFNet (see com.pdftron.common.PDFNetException): conversions of other file types into PDF.
 */
public final class Convert {

    private Convert() {
    }

    /** Prepares the conversion of the file read from the filter into pages appended to the document. */
    public static DocumentConversion streamingPdfConversion(PDFDoc doc, Filter stream, ConversionOptions options) {
        return new DocumentConversion(doc, stream.getBytes());
    }
}
