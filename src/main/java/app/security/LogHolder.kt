/*
 * Keeps a replaceable Logger, which by default writes to Android's Log at info and debug levels.
 */
package app.security

import android.util.Log

/**
 * Holds the [Logger] used for diagnostic output.
 */
object LogHolder {

    class AndroidLogger : Logger {
        override fun info(tag: String, message: String) {
            Log.i(tag, message)
        }

        override fun debug(tag: String, message: String, throwable: Throwable) {
            Log.d(tag, message, throwable)
        }
    }

    /**
     * Callers read this at each call, so assigning another Logger redirects later output.
     */
    var logger: Logger = AndroidLogger()

}
