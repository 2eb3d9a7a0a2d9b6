package com.selrira.webviewproxy

import android.webkit.WebView
import androidx.annotation.Keep
import com.selrira.proxy.logging.ConsoleLogging
import com.selrira.proxy.logging.LogListener
import java.net.MalformedURLException
import java.net.URL

class PinningProxy {

    companion object {
        private var pinningEnabled = false
        private var logger : LogListener? = null
        private val nativeProxy: NativeProxy =
            NativeProxy()

        private val tag: String = PinningProxy::class.java.simpleName
        /**
         * JNI callback - message from native cert pinning library
         * @param message - log message from native code to be logged out with log provider
         */
        @JvmStatic
        @Keep
        fun logMessagesFromNative(message: String) {
            getLogger()?.logMessage(message)
        }

        val publicKey: ByteArray
            get() = NativeProxy().getPublicKey()

        val version: String
            get() = NativeProxy().getVersion()

        val versionNumber: String
            get() = NativeProxy().getVersionNumber()

        /** The address of the local pinning proxy that the web views use. */
        fun getProxyUrl(): String = "localhost:${nativeProxy.getPortNumber()}"

        fun setupWebView(view: WebView) {
            with(ConsoleLogging.LOG) {
                tag(tag)
                debug("Cert Pinning proxy version : ")
                info(version)
                flush()
            }
            with(ConsoleLogging.LOG) {
                tag(tag)
                debug("Add WebView to NativeProxy")
                flush()
            }
            with(ConsoleLogging.LOG) {
                tag(tag)
                debug("Add Custom user agent string")
                flush()
            }
            if (view.settings != null && view.settings.userAgentString != null
            ) {
                view.settings.userAgentString = view.settings.userAgentString + " ;KOBILAST/2"
                with(ConsoleLogging.LOG) {
                    tag(tag)
                    debug("Current user agent string : " + view.settings.userAgentString)
                    flush()
                }
            } else {
                with(ConsoleLogging.LOG) {
                    tag(tag)
                    debug("Failed to update the custom user agent string")
                    flush()
                }
            }

            nativeProxy.addWebView(view)
        }

        @Keep
        fun disableCertPinning() {
            with(ConsoleLogging.LOG) {
                tag(tag)
                debug("Disable certificate pinning")
                flush()
            }
            nativeProxy.disableCertPinning()
            setPinningEnabled(false)
        }

        fun isPinningEnabled(): Boolean {
            return pinningEnabled
        }

        /**
         * Set log provider for the proxy. Will be used to forward log from native part of proxy
         * @param logger - log provider
         */
        fun setLogger(logger: LogListener?) {
            this.logger = logger
        }

        fun getLogger(): LogListener? {
            return logger
        }

        @Keep
        fun enableCertPinning(certificates: String) {
            with(ConsoleLogging.LOG) {
                tag(tag)
                debug("Enable certificate pinning")
                flush()
            }
            nativeProxy.enableCertPinning(certificates)
        }

        /**
         * Checks whether the host of the given url is a domain known to the native proxy.
         * A malformed url is treated as untrusted.
         * @param url - full url of the page that was loaded
         */
        fun isTrustedDomain(url: String): Boolean {
            return try {
                val domain = URL(url).host
                with(ConsoleLogging.LOG) {
                    tag(tag)
                    debug("Check for trustedDomain: ")
                    info(domain)
                    flush()
                }
                nativeProxy.isKnownDomain(domain)
            } catch (e: MalformedURLException) {
                with(ConsoleLogging.LOG) {
                    tag(tag)
                    debug("failed to check trustedDomain:")
                    info(url)
                    exception(e)
                    debug("WARNING: it is treated as untrusted!")
                    flush()
                }
                return false
            }
        }

        fun removeWebView(view: WebView) {
            nativeProxy.removeWebView(view)
        }

        fun setPinningEnabled(pinningEnabled: Boolean) {
            Companion.pinningEnabled = pinningEnabled
        }
    }
}
