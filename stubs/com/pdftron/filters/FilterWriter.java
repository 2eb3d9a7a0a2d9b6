package com.pdftron.filters;

/**
 * Part of the PDFTron stand-in (see com.pdftron.common.PDFNetException): writes into an output filter.
 */
public class FilterWriter {

    private final Filter filter;

    public FilterWriter(Filter filter) {
        this.filter = filter;
    }

    /** Writes the whole buffer; returns the number of bytes written. */
    public long writeBuffer(byte[] buf) {
        filter.write(buf);
        return buf.length;
    }
}
