/*
 * Bundles the app name, lower-case language code and three-part version; the secondary constructor
 * fills them from string resources and the default locale.
 */
package com.selrira.ui.api

import android.content.Context
import com.selrira.ui.R
import com.selrira.wrapper.events.AppVersion
import java.util.Locale

data class StartConfig(
    val appName: String,
    val appLocale: String,
    val appVersion: AppVersion
) {

    /**
     * Version resources must hold plain integers, or toInt throws NumberFormatException; for
     * example, "2", "10" and "3" give AppVersion(2, 10, 3).
     */
    constructor(context: Context) : this(
        context.resources.getString(R.string.ssms_app_name),
        // lower-case language code without leading / trailing spaces and control characters
        Locale.getDefault().language.lowercase(Locale.getDefault()).trim { it <= ' ' },
        AppVersion(
            context.resources.getString(R.string.app_version_major).toInt(),
            context.resources.getString(R.string.app_version_minor).toInt(),
            context.resources.getString(R.string.app_version_build).toInt()
        )
    )

    /**
     * Puts each field on its own line for multi-line log output.
     */
    override fun toString(): String {
        return StringBuilder()
            .append("\nApp Name = $appName")
            .append("\nVersion = $appVersion")
            .append("\nLocale = $appLocale\n")
            .toString()
    }
}
