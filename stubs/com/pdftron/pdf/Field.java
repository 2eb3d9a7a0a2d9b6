package com.pdftron.pdf;

/**
 * Part of the stand-in for PDFTron PDFNet (see com.pdftron.common.PDFNetException): an interactive form field of a document (the app only names the type).
 */
public class Field {
}
