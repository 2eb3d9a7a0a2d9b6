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
        // Index 4 assumes exactly one logX frame sits between the caller and here. With default
        // arguments, logX$default adds a frame, so this lands on logX instead of the caller.
        Thread.currentThread().stackTrace[4]
    } catch (e: Exception) {
        null
    }
    val duplicateSensitiveMethodNamesAsEnclosingClassName =
        listOf("null", "logDebug", "logInfo", "logWarning", "logFatal", "logError", "logTrace")
    // Adds "$default" variants of the log methods. When the frame is one of these,
    // enclosingClassName is shown instead of the method.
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
    // Throwables log their full stack trace, not just their message.
    val logMessage = (if (message is Throwable) {
        message.stackTraceToString()
    } else {
        message.toString()
    }) + " ⇄ #${this?.javaClass?.kotlin ?: fileName}"

    // A null or unknown priority is logged as detail.
    when (priority) {
        Log.DEBUG, Log.INFO -> LogWrapper.logDetail(fileAndMethod, logMessage)
        Log.WARN, Log.ERROR -> LogWrapper.logError(fileAndMethod, logMessage)
        Log.VERBOSE -> LogWrapper.logWrapper(fileAndMethod, logMessage)
        else -> LogWrapper.logDetail(fileAndMethod, logMessage)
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
