package com.pdftron.pdf;

/**
 * Part of the stand-in for PDFTron PDFNet (see com.pdftron.common.PDFNetException): a rectangle given by two corners.
 */
public class Rect {

    private double x1;
    private double y1;
    private double x2;
    private double y2;

    public Rect(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /** Orders the corners so that x1 <= x2 and y1 <= y2. */
    public void normalize() {
        if (x1 > x2) {
            final double t = x1;
            x1 = x2;
            x2 = t;
        }
        if (y1 > y2) {
            final double t = y1;
            y1 = y2;
            y2 = t;
        }
    }

    public double getX1() {
        return x1;
    }

    public double getY1() {
        return y1;
    }

    public double getX2() {
        return x2;
    }

    public double getY2() {
        return y2;
    }
}
