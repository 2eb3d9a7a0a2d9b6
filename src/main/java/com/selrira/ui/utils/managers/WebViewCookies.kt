/*
 * Clears all WebView cookies and reads or writes a saml_authorization cookie through the shared
 * CookieManager. Clearing takes one of two paths by API level. The path below API 21 needs a
 * context, and without one it only logs an error.
 */
package com.selrira.ui.utils.managers

import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.selrira.ui.utils.extensions.logDebug
import com.selrira.ui.utils.extensions.logError

object WebViewCookies {

    /**
     * Clear the cookies from the WebView
     *
     * @param context The context where a cookie manager can be created (if needed).
     */
    @JvmStatic
    fun clearCookies(context: Context?) {
        logDebug("Clear WebView cookies", "clearCookies", "TrustedWebViewFragment")
        // From API 21, removal runs without a completion callback and flush persists the cookie
        // store, so the context is not used on this path.
        if (Build.VERSION.SDK_INT >= 21) {
            logDebug("clearCookies for api > lollipop", "clearCookies", "TrustedWebViewFragment")
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        } else {
            logDebug("clearCookies for api below lollipop", "clearCookies", "TrustedWebViewFragment")
            if (context != null) {
                // Below API 21, the sync manager must exist before CookieManager changes are
                // synced to storage.
                val cookieSyncManager = CookieSyncManager.createInstance(context)
                cookieSyncManager.startSync()
                val cookieManager = CookieManager.getInstance()
                cookieManager.removeAllCookie()
                cookieManager.removeSessionCookie()
                cookieSyncManager.stopSync()
                cookieSyncManager.sync()
            } else {
                logError("context was null", "clearCookies", "TrustedWebViewFragment")
            }
        }
    }

    @JvmStatic
    fun getCookie2(url: String) = CookieManager.getInstance().getCookie(url)

    @JvmStatic
    fun setCookie2(url: String, path: String, cookie: String) {
        // The url argument also serves as the cookie domain. For example, url "a.example", path
        // "/" and value "v" give "saml_authorization=v; path=/; domain=a.example;".
        val Cookie =
            "saml_authorization=$cookie; path=$path; domain=$url;"
        // The authorization value itself is kept out of the log.
        logDebug("Cookie is saml_authorization=<hidden>; path=$path; domain=$url;", "setCookie", "CookieManager")
        CookieManager.getInstance().setCookie(url, Cookie)
    }

}
