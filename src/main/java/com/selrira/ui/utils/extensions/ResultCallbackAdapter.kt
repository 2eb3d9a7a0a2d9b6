package com.selrira.ui.utils.extensions

import g.a.a.a.c
import g.a.a.a.e.a

/**
 * Result callback adapter to support a function as result callback
 */
internal class ResultCallbackAdapter(private val function: (c) -> Unit) : a {
    /**
     * Passes every result unchanged to the wrapped function.
     */
    override fun a(result: c) = function(result)
}
