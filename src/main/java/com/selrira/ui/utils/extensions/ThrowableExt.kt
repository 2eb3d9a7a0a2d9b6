/*
 * Returns what printStackTrace would print, including any cause chain, as one string.
 */
package com.selrira.ui.utils.extensions

import java.io.PrintWriter
import java.io.StringWriter

fun Throwable.stackTraceAsString(): String {
    val sw = StringWriter()
    return PrintWriter(sw).use {
        printStackTrace(it)
        sw.toString()
    }
}
