/*
 * Holds one touch point of a drawn signature, with start marking where a new stroke begins (a
 * moveTo) rather than a continuation (a lineTo); it is Serializable so point lists can be stored
 * inside serialized handwriting.
 */
package com.selrira.ui.pdf;

import java.io.Serializable;

public class CustomPath implements Serializable {
    private float x;
    private float y;

    private boolean start;

    public CustomPath(float x, float y) {
        this.x = x;
        this.y = y;
        start = false;
    }

    public CustomPath(float x, float y, boolean start) {
        this.x = x;
        this.y = y;
        this.start = start;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public final boolean isStart() {
        return start;
    }

    public final void setStart(boolean start) {
        this.start = start;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }
}
