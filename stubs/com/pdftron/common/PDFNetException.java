package com.pdftron.common;

/**
 * Part of the stand-in for PDFTron PDFNet (com.pdftron:pdftron 7.x, commercial, not served by Maven Central); the
 * document work is done by PDFBox for Android (com.tom-roush:pdfbox-android). An error of the PDF library.
 * Unchecked here: the app calls close() and the like without a handler in some places and catches this
 * exception around the same calls in others.
 */
public class PDFNetException extends RuntimeException {

    public PDFNetException(String message) {
        super(message);
    }

    public PDFNetException(String message, Throwable cause) {
        super(message, cause);
    }
}
