package com.pdftron.pdf;

/**
 * Part of the stand-in for PDFTron PDFNet (see com.pdftron.common.PDFNetException): options of a conversion to PDF (the app passes none).
 */
public class ConversionOptions {
}
