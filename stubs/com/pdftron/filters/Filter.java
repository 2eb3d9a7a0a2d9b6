package com.pdftron.filters;

/**
 * Part of the PDFTron stand-in (see com.pdftron.common.PDFNetException): a stream of bytes that is written
 * (output filter) and then read (input filter).
 */
public abstract class Filter {

    /** The bytes written so far. */
    public abstract byte[] getBytes();

    abstract void write(byte[] data);
}
