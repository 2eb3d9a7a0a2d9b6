/*
 * Forwards each log call to Crashlytics as "SEVERITY:message"; on FATAL severity it also passes a
 * newly created exception to Crashlytics.logException.
 */
package com.selrira.ui.api

import com.crashlytics.android.Crashlytics
import com.selrira.wrapper.logger.ILogger
import com.selrira.wrapper.logger.Severity

internal object CrashlyticsLogger : ILogger {
    override fun LoggerCallback(severity: Severity, message: String) {
        Crashlytics.log(severity.toString() + ":" + message)
        if (severity === Severity.FATAL) {
            Crashlytics.logException(Exception("This is a exception to trigger proguard and enforce fatal log upload"))
        }
    }
}
