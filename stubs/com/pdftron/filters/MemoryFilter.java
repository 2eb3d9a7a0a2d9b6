package com.pdftron.filters;

import java.io.ByteArrayOutputStream;

/**
 * Part of the PDFTron stand-in (see com.pdftron.common.PDFNetException): a filter that keeps its bytes in memory.
 */
public class MemoryFilter extends Filter {

    private final ByteArrayOutputStream buffer;
    private boolean input;

    public MemoryFilter(long bufSize, boolean isInput) {
        this.buffer = new ByteArrayOutputStream((int) Math.max(32, Math.min(bufSize, Integer.MAX_VALUE)));
        this.input = isInput;
    }

    /** Turns the written buffer into a source to read from. */
    public void setAsInputFilter() {
        input = true;
    }

    @Override
    public byte[] getBytes() {
        return buffer.toByteArray();
    }

    @Override
    void write(byte[] data) {
        if (input) throw new IllegalStateException("MemoryFilter is an input filter");
        buffer.write(data, 0, data.length);
    }
}
