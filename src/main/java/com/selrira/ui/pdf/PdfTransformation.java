/*
 * Declares two operations that may throw InstantiationException: placing a named area on a page,
 * and turning adjustment on or off.
 */
package com.selrira.ui.pdf;

public interface PdfTransformation {

    void adjustPositionInPDF(String name, float x, float y, float width, float height, int page) throws InstantiationException;

    void safeAdjustPosition(boolean enabled) throws InstantiationException;

}
