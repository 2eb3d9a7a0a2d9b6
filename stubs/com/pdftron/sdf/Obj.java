package com.pdftron.sdf;

import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;

/**
 * Part of the PDFTron stand-in (see com.pdftron.common.PDFNetException): a dictionary object of a PDF file
 * (a PDFBox COS dictionary underneath).
 */
public class Obj {

    private final COSBase cos;

    public Obj(COSBase cos) {
        this.cos = cos;
    }

    /** The value stored under the key of this dictionary, or null. */
    public Obj findObj(String key) {
        if (!(cos instanceof COSDictionary)) return null;
        final COSBase value = ((COSDictionary) cos).getDictionaryObject(key);
        return value == null ? null : new Obj(value);
    }

    /** Stores a new empty array under the key of this dictionary and returns it. */
    public Obj putArray(String key) {
        final COSArray array = new COSArray();
        ((COSDictionary) cos).setItem(key, array);
        return new Obj(array);
    }
}
