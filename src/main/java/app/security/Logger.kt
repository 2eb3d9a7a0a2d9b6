package app.security

/**
 * Diagnostic output of the view hardening ([ViewHardener]); [LogHolder] holds the one in use.
 */
interface Logger {

    fun info(tag: String, message: String)

    fun debug(tag: String, message: String, throwable: Throwable)
}
