package com.pdftron.sdf;

/**
 * Part of the PDFTron stand-in (see com.pdftron.common.PDFNetException): the app's own code that makes the
 * signature value of a PDF signature field. The library hands it the signed byte ranges of the document in one
 * or more appendData calls, then asks createSignature() for the signature (e.g. a PKCS#7 container).
 */
public abstract class SignatureHandler {

    public SignatureHandler() {
    }

    /** The filter name written into the signature dictionary. */
    public abstract String getName();

    /** Adds a chunk of the data to be signed. */
    public abstract void appendData(byte[] data);

    /** Drops the data appended so far; true if that worked. */
    public abstract boolean reset();

    /** The signature over all data appended since the last reset. */
    public abstract byte[] createSignature();
}
