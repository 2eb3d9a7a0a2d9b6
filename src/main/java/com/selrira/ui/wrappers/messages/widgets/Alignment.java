package com.selrira.ui.wrappers.messages.widgets;

/**
 * Horizontal or vertical alignment.
 */
public enum Alignment {

    // Horizontal alignment.
    HORIZONTAL,

    // Vertical alignment.
    VERTICAL
}
