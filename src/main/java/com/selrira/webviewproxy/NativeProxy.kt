/*
 * Declares the JNI entry points of the native pinning proxy, whose library the companion
 * initializer loads before any of them can be called. The functions report the local port, version
 * strings and public key, add or remove WebViews, switch certificate pinning and test whether a
 * domain is known.
 */
package com.selrira.webviewproxy

import android.webkit.WebView

internal class NativeProxy {

    private var portNumber = 0
    private var version: String? = null
    private var versionNumber: String? = null
    private var publicKey: ByteArray? = null

    companion object {
        // Loads the native proxy library matching the build type, falling back to "nb"
        init {
            try {
                // A build type containing neither substring loads nothing here and triggers no
                // fallback.
                if (BuildConfig.BUILD_TYPE.contains("debug")) {
                    System.loadLibrary("jniproxyd")
                } else if (BuildConfig.BUILD_TYPE.contains("release")) {
                    System.loadLibrary("jniproxy")
                }
            } catch (e: UnsatisfiedLinkError) {
                System.loadLibrary("nb")
            }
        }
    }

    external fun getPortNumber(): Int

    external fun getVersion(): String

    external fun getVersionNumber(): String

    external fun getPublicKey(): ByteArray

    external fun addWebView(mWebView: WebView?)

    external fun removeWebView(mWebView: WebView?)

    external fun disableCertPinning()

    external fun enableCertPinning(certificate: String?)

    external fun isKnownDomain(domain: String?): Boolean
}
