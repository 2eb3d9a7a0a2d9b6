/*
 * A mutable holder for a width and a height as doubles, both 0.0 when it is built with no
 * arguments.
 */
package com.selrira.ui.pdf;

public class PdfDimension {

    public double height;
    public double widht;

    public PdfDimension() {
        this.widht = 0.0;
        this.height = 0.0;
    }

    public PdfDimension(double widht, double height) {
        this.widht = widht;
        this.height = height;
    }

    /**
     * The accessors are final, so subclasses cannot override them.
     */
    public final double getHeight() {
        return this.height;
    }

    public final double getWidht() {
        return this.widht;
    }

    public final void setHeight(double height) {
        this.height = height;
    }

    public final void setWidht(double widht) {
        this.widht = widht;
    }

}
