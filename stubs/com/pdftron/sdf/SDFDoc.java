package com.pdftron.sdf;

/**
 * Part of the PDFTron stand-in (see com.pdftron.common.PDFNetException): the save modes of a document.
 */
public class SDFDoc {

    private SDFDoc() {
    }

    public enum SaveMode {
        /** a full save that writes only the objects the document still refers to */
        REMOVE_UNUSED,
        /** the changes appended to the original bytes, which stay as they were */
        INCREMENTAL
    }
}
