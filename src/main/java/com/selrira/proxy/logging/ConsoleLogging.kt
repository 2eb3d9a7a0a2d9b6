/*
 * Gathers log text in a thread-local StringBuilder and, on flush, hands the collected string to
 * PinningProxy.logMessagesFromNative before clearing that thread's entry. Every with*, append* and
 * short-form call appends to the calling thread's builder and returns the same enum constant, so
 * calls chain until flush. Throwables are rendered as a stack trace with nested causes, where
 * frames a cause shares with its enclosing trace collapse into a count. A chain must be flushed on
 * the thread that built it, because each thread sees only its own builder.
 */
package com.selrira.proxy.logging

import android.net.http.SslError
import com.selrira.webviewproxy.PinningProxy

/**
 * Log channel that collects text per thread and forwards it to the native side on flush.
 */
enum class ConsoleLogging : LogBuilder {

    LOG;

    /**
     * Shared by every append on a thread; a chain split across threads ends up in different
     * builders.
     */
    private val mThreadLocalStringBuilder = StringBuilderThreadLocal()

    override fun flush() {
        // The `!!` throws NullPointerException if the thread-local yields no builder.
        val logMessage = mThreadLocalStringBuilder.get()!!.toString()

        // forward to native side
        PinningProxy.logMessagesFromNative(logMessage)

        // Runs only after forwarding, so the forwarded text is already captured; clearing first
        // would lose it.
        mThreadLocalStringBuilder.remove()
    }

    override fun withTag(tagName: String): LogBuilder {
        // Appends the bare tag with no separator, unlike appendTag, which adds " - ".
        appendMessageText(tagName)
        return this
    }

    override fun withThrowable(throwable: Throwable): LogBuilder {
        val exceptionMessage = formatThrowable(throwable)
        appendRaw(exceptionMessage)
        return this
    }

    override fun withDetail(detail: String): LogBuilder {
        appendUrl(detail)
        return this
    }

    override fun withMessage(message: String): LogBuilder {
        appendRaw(message)
        return this
    }

    override fun withSslError(sslError: SslError): LogBuilder {
        appendSslError(sslError)
        return this
    }

    fun appendMessageText(msg: String): ConsoleLogging {
        appendRaw(msg)
        return this
    }

    fun formatThrowable(t: Throwable): String {
        val sb = StringBuilder()
        // Holds the throwable's monitor while its trace and cause chain are read.
        synchronized(t) {
            sb.append(t.toString())
            val trace = t.stackTrace

            for (traceElement in trace)
                sb.append("\n\tat " + traceElement)

            val ourCause = t.cause
            if (ourCause != null) {
                appendCauseTrace(sb, ourCause, trace)
            }
        }

        return sb.toString()
    }

    // Appends the cause's trace, leaving out the frames it shares with the enclosing trace
    private fun appendCauseTrace(sb: StringBuilder, t: Throwable, caption: Array<StackTraceElement>) {
        val trace = t.stackTrace
        var m = trace.size - 1
        var n = caption.size - 1
        // Walks both traces backward from their last frames while they match; e.g. a 5-frame cause
        // whose last 3 frames equal the enclosing trace's ends at m = 1, prints frames 0..1, then
        // "... 3 more".
        while (m >= 0 && n >= 0 && trace[m] == caption[n]) {
            m--
            n--
        }
        val framesInCommon = trace.size - 1 - m
        sb.append("\nCaused by: $t")
        for (i in 0..m) {
            sb.append("\n\tat " + trace[i])
        }
        if (framesInCommon != 0) {
            sb.append("\n\t... $framesInCommon more")
        }

        val ourCause = t.cause
        if (ourCause != null) {
            // Recurses with this cause's trace as the new caption, so each level is compared with
            // its direct parent.
            appendCauseTrace(sb, ourCause, trace)
        }
    }

    fun appendSslError(sslError: SslError): ConsoleLogging {
        val error = sslError.toString()
        appendRaw(error)
        return this
    }

    fun appendRaw(msg: String): ConsoleLogging {
        val sb = mThreadLocalStringBuilder.get()!!
        sb.append(msg)
        return this
    }

    fun appendTag(tag: String): LogBuilder {
        return appendRaw("$tag - ")
    }

    fun appendUrl(url: String): ConsoleLogging {
        appendRaw(url)
        return this
    }

    // The short forms the proxy's callers write: a tag, then message parts of any level, then flush.
    fun tag(tag: String): LogBuilder = appendTag(tag)

    /**
     * Debug, info and verbose append identically; the level is not recorded in the text.
     */
    fun debug(message: String): LogBuilder = withMessage(message)

    fun info(message: String): LogBuilder = withMessage(message)

    fun verbose(message: String): LogBuilder = withMessage(message)

    fun exception(throwable: Throwable): LogBuilder = withThrowable(throwable)

}
