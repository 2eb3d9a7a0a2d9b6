package com.selrira.driver

import android.webkit.WebView
import com.selrira.webviewproxy.NativeProxyLibrary
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The device's part for the web view proxy's native library: the JVM binds NativeProxy's external functions to the
 * library's exported ones; here they are bound to the library's stand-in (stubs/, NativeProxyLibrary). Named in
 * robolectric.properties, together with the package it needs instrumented (where System.loadLibrary is a no-op).
 */
@Implements(className = "com.selrira.webviewproxy.NativeProxy", isInAndroidSdk = false)
class ShadowNativeProxy {
    @Implementation fun getPortNumber(): Int = NativeProxyLibrary.getPortNumber()
    @Implementation fun getVersion(): String = NativeProxyLibrary.getVersion()
    @Implementation fun getVersionNumber(): String = NativeProxyLibrary.getVersionNumber()
    @Implementation fun getPublicKey(): ByteArray = NativeProxyLibrary.getPublicKey()
    @Implementation fun addWebView(webView: WebView?) = NativeProxyLibrary.addWebView(webView)
    @Implementation fun removeWebView(webView: WebView?) = NativeProxyLibrary.removeWebView(webView)
    @Implementation fun disableCertPinning() = NativeProxyLibrary.disableCertPinning()
    @Implementation fun enableCertPinning(certificates: String?) = NativeProxyLibrary.enableCertPinning(certificates)
    @Implementation fun isKnownDomain(domain: String?): Boolean = NativeProxyLibrary.isKnownDomain(domain)
}
