/*
 * Builds each log line from the calling file, line number and method, read from the current
 * thread's stack trace, and sends it to LogWrapper at the level given by an Android Log priority.
 * Every public function calls the private logWithCaller directly, so the caller always sits at the
 * same depth in the stack. An extra wrapper layer would shift which frame is shown. A non-null
 * receiver adds its Kotlin class to the end of the line.
 */
package com.selrira.ui.utils.extensions

import android.util.Log
import com.selrira.wrapper.logger.LogWrapper

private fun Any?.logWithCaller(
    message: Any?,
    enclosingClassName: String?,
    className: String?,
    priority: Int?
) {
    val stackTraceElement = try {
        Thread.currentThread().stackTrace[4]
    } catch (e: Exception) {
        null
    }
    // When frame 4 is one of these logging functions or its $default bridge, its method name says
    // nothing about the caller, so only enclosingClassName is shown. drop(1) keeps "null" from
    // getting a $default twin.
    val duplicateSensitiveMethodNamesAsEnclosingClassName =
        listOf("null", "logDebug", "logInfo", "logWarning", "logFatal", "logError", "logTrace")
    val duplicateSensitiveMethodNames = duplicateSensitiveMethodNamesAsEnclosingClassName +
            duplicateSensitiveMethodNamesAsEnclosingClassName.drop(1).map { "${it}\$default" }
    val fileName = stackTraceElement?.fileName ?: className
    val fileAndMethod =
        "[ ($fileName" +
                ":${stackTraceElement?.lineNumber ?: 0})" +
                "#${
                    if (!duplicateSensitiveMethodNames
                            .contains(stackTraceElement?.methodName.orEmpty())
                    ) {
                        if (enclosingClassName != stackTraceElement?.methodName) {
                            "$enclosingClassName > [${stackTraceElement?.methodName}]"
                        } else {
                            stackTraceElement?.methodName
                        }
                    } else {
                        enclosingClassName
                    }
                } ] "
    // A Throwable logs its full stack trace. Anything else goes through toString, so a null
    // message prints as "null". The suffix shows the receiver's class, or the file name when the
    // receiver is null.
    val logMessage = (if (message is Throwable) {
        message.stackTraceToString()
    } else {
        message.toString()
    }) + " ⇄ #${this?.javaClass?.kotlin ?: fileName}"

    // INFO shares the debug channel and WARN the error channel. A null or unknown priority falls
    // back to debug.
    when (priority) {
        Log.DEBUG, Log.INFO -> LogWrapper.debug("$fileAndMethod$logMessage")
        Log.WARN, Log.ERROR -> LogWrapper.error("$fileAndMethod$logMessage")
        Log.VERBOSE -> LogWrapper.trace("$fileAndMethod$logMessage")
        else -> LogWrapper.debug("$fileAndMethod$logMessage")
    }
}

/**
 * Logs [message] at debug level, prefixed with the calling file, line and method.
 *
 * [enclosingClassName] Optional name shown together with the calling method
 * [className] Optional name used when the file name of the caller is not known
 */

fun Any?.logDebug(
    message: Any?,
    enclosingClassName: String? = null,
    className: String? = null
) {
    logWithCaller(message, enclosingClassName, className, Log.DEBUG)
}

fun Any?.logInfo(message: Any?, enclosingClassName: String? = null, className: String? = null) =
    logWithCaller(message, enclosingClassName, className, Log.INFO)

fun Any?.logWarning(
    message: Any?,
    enclosingClassName: String? = null,
    className: String? = null
) = logWithCaller(message, enclosingClassName, className, Log.WARN)

fun Any?.logError(
    message: Any?,
    enclosingClassName: String? = null,
    className: String? = null
) = logWithCaller(message, enclosingClassName, className, Log.ERROR)

fun Any?.logTrace(
    message: Any?,
    enclosingClassName: String? = null,
    className: String? = null
) = logWithCaller(message, enclosingClassName, className, Log.VERBOSE)

fun Any?.logVerbose(
    message: Any?,
    enclosingClassName: String? = null,
    className: String? = null
) = logWithCaller(message, enclosingClassName, className, Log.VERBOSE)

fun Any?.logFatal(
    message: Any?,
    enclosingClassName: String? = null,
    className: String? = null
) = logWithCaller(message, enclosingClassName, className, Log.ERROR)

/** Logs [message] (a Throwable logs its stack trace) at error level. */
fun Any?.logException(
    message: Any?,
    enclosingClassName: String? = null,
    className: String? = null
) = logWithCaller(message, enclosingClassName, className, Log.ERROR)

/** Logs [message] at debug level, with [callerName] shown as the calling place. */
fun Any?.logWithCaller(message: Any?, callerName: String? = null) =
    logWithCaller(message, callerName, null, Log.DEBUG)

/**
 * The WithCaller forms pass no className, so when no stack frame is found the file part reads
 * null.
 */
fun Any?.logInfoWithCaller(message: Any?, callerName: String? = null) =
    logWithCaller(message, callerName, null, Log.INFO)

fun Any?.logWarningWithCaller(message: Any?, callerName: String? = null) =
    logWithCaller(message, callerName, null, Log.WARN)

fun Any?.logErrorWithCaller(message: Any?, callerName: String? = null) =
    logWithCaller(message, callerName, null, Log.ERROR)

/*
 * The same loggers in the form logX(caller, message, method, className), which most Kotlin callers
 * use. Each calls logWithCaller directly, so the caller's frame stays at the index logWithCaller reads.
 */

@JvmName("logDebugFrom")
fun logDebug(caller: Any?, message: Any?, enclosingClassName: String?, className: String?) =
    caller.logWithCaller(message, enclosingClassName, className, Log.DEBUG)

@JvmName("logInfoFrom")
fun logInfo(caller: Any?, message: Any?, enclosingClassName: String?, className: String?) =
    caller.logWithCaller(message, enclosingClassName, className, Log.INFO)

@JvmName("logWarningFrom")
fun logWarning(caller: Any?, message: Any?, enclosingClassName: String?, className: String?) =
    caller.logWithCaller(message, enclosingClassName, className, Log.WARN)

@JvmName("logErrorFrom")
fun logError(caller: Any?, message: Any?, enclosingClassName: String?, className: String?) =
    caller.logWithCaller(message, enclosingClassName, className, Log.ERROR)

@JvmName("logTraceFrom")
fun logTrace(caller: Any?, message: Any?, enclosingClassName: String?, className: String?) =
    caller.logWithCaller(message, enclosingClassName, className, Log.VERBOSE)
