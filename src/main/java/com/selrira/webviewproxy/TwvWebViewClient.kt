/*
 * Decides which pages and resources a WebView may load and how TLS errors are resolved, reporting
 * blocks, special commands and page titles to the WebViewCallback. Navigations first pass through
 * SpecialCommandHandler. Special-command URLs are forwarded as parsed commands and never loaded.
 * URLs that fail the whitelist set by setWhiteListUrls are stopped and reported as
 * WHITE_LIST_ERROR, and so are failing subresources. On an SSL error the server certificate is
 * compared with the certificate from PinningProxy.publicKey, and the load proceeds only on a
 * match. While pinning is off, each finished https page is also checked for an unintended channel.
 */
package com.selrira.webviewproxy

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import com.selrira.proxy.logging.ConsoleLogging
import java.io.ByteArrayInputStream
import java.io.File
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Arrays

internal class TwvWebViewClient(private val twvCallBack: WebViewCallback) : WebViewClient() {

    private val tag = "TWVClient"
    /**
     * Null until setWhiteListUrls runs; every whitelist check passes it unchanged to
     * SpecialCommandHandler.isWhitelisted.
     */
    private var whiteListUrls: List<String>? = null

    companion object {
        private val extraHeaders = HashMap<String,String>().apply {
            put("HTTP-X-FORWARDED-FOR", "127.0.0.1")
        }
    }

    /**
     * Accepts the remote certificate only if it matches the certificate obtained from the native
     * proxy. Issuer principal and issuer unique ID are compared only when the remote side has
     * them, while the serial number is always compared. Any exception, such as unparsable proxy
     * bytes, yields false.
     */
    private fun verifyCertificate(certificate: X509Certificate): Boolean {
        return try {
            // Fetched from the native library on every call through a new NativeProxy, then parsed
            // as an X.509 certificate.
            val localCert = parseCertificate(PinningProxy.publicKey)

            with(ConsoleLogging.LOG) {
                tag(tag)
                debug("checkRemoteCertificate() ssl certificate remote : \n")
                info(certificate.toString())
                flush()
            }
            with(ConsoleLogging.LOG) {
                tag(tag)
                debug("checkRemoteCertificate() proxy certificate : \n")
                info(localCert.toString())
                flush()
            }

            //X 509 Certificate issuer X500 principal check
            val expectedX500PrincipalEncoded = certificate.issuerX500Principal?.encoded
            // Compares the DER-encoded issuer names byte for byte, so a single differing byte
            // fails the check.
            if (expectedX500PrincipalEncoded != null && !Arrays.equals(expectedX500PrincipalEncoded, localCert.issuerX500Principal.encoded)) {
                with(ConsoleLogging.LOG) {
                    tag(tag)
                    debug("checkRemoteCertificate() issuerX500Principal checking failed, checkRemoteCertificate failed")
                }
                return false
            }

            //X 509 Certificate issuer unique id check
            val expectedIssuerUniqueID = certificate.issuerUniqueID
            if (null != expectedIssuerUniqueID) {
                if (!Arrays.equals(expectedIssuerUniqueID, localCert.issuerUniqueID)) {
                    with(ConsoleLogging.LOG) {
                        tag(tag)
                        debug("checkRemoteCertificate() issuerUniqueID checking failed, checkRemoteCertificate failed")
                    }
                    return false
                }
            }

            //X 509 Certificate serial number check
            if (certificate.serialNumber != localCert.serialNumber) {
                // serialNumber is a BigInteger and Kotlin's != calls equals, so two distinct
                // objects both holding 4096 count as equal.
                return false
            }

            true

        } catch (e: Exception) {
            with(ConsoleLogging.LOG) {
                tag(tag)
                debug("checkRemoteCertificate() something went wrong with accessing the field, it is okay : " + e.stackTrace)
                flush()
            }
            false
        }
    }

    /**
     * CertificateFactory accepts PEM or DER bytes; null input, or bytes that are not a
     * certificate, throw here, and the caller turns that into false.
     */
    private fun parseCertificate(pemEncodedCertData: ByteArray?): X509Certificate {
        val certFactory = CertificateFactory.getInstance("X.509")
        val bais = ByteArrayInputStream(pemEncodedCertData)
        return certFactory.generateCertificate(bais) as X509Certificate
    }

    private fun handleCertificate(sslError:SslError): Boolean {
        return try {
            // The X509Certificate is read by reflection from the certificate's private
            // mX509Certificate field. A missing field or a null value throws here and ends as
            // false, so onReceivedSslError cancels the load.
            val f = sslError.certificate.javaClass.getDeclaredField("mX509Certificate")
            f.isAccessible = true
            val remoteCert = f[sslError.certificate] as X509Certificate
            verifyCertificate(remoteCert)
        } catch (e: Exception) {
            with(ConsoleLogging.LOG) {
                tag(tag)
                debug("handleCertificate() something went wrong with accessing the field, it is okay : " + e.stackTrace)
                flush()
            }
            false
        }
    }

    /**
     * Replaces the list as a whole; every later shouldOverrideUrlLoading and onLoadResource check
     * uses the new list.
     */
    fun setWhiteListUrls(whitelist_urls: List<String>) {
        with(ConsoleLogging.LOG) {
            tag(tag)
            info("setWhiteListUrls : ")
            verbose(whitelist_urls.toString())
            flush()
        }

        whiteListUrls = whitelist_urls
    }

    fun withNoPersistentStorage(context: Context) {
        with(ConsoleLogging.LOG) {
            tag(tag)
            info("withNoPersistentStorage")
            flush()
        }

        val dir = context.filesDir
        // Built from the parent of filesDir; for example, a files directory at <data>/files gives
        // <data>/app_webview/Default/.
        val folderPath = dir.parent + "/app_webview/Default/"
        try {
            // Each entry is deleted and replaced by an empty regular file of the same name. The
            // first exception, for example createNewFile failing because Default/ does not exist,
            // skips all remaining entries and is only logged.
            var f = File(folderPath + "Cookies")
            SpecialCommandHandler.deleteRecursively(f)
            f.createNewFile()
            f = File(folderPath + "Local Storage")
            SpecialCommandHandler.deleteRecursively(f)
            f.createNewFile()
            f = File(folderPath + "Session Storage")
            SpecialCommandHandler.deleteRecursively(f)
            f.createNewFile()
            f = File(folderPath + "blob_storage")
            SpecialCommandHandler.deleteRecursively(f)
            f.createNewFile()
        } catch (e: Exception) {
            with(ConsoleLogging.LOG) {
                tag(tag)
                info("withNoPersistentStorage: " + e.stackTrace)
                flush()
            }
        }
    }

    override fun onLoadResource(view: WebView, url: String) {
        with(ConsoleLogging.LOG) {
            tag(tag)
            debug("onLoadResource: ")
            verbose(url)
            flush()
        }

        // Runs for each subresource; a single failing resource stops the whole page, not only that
        // resource, and reports WHITE_LIST_ERROR.
        if (!SpecialCommandHandler.isWhitelisted(url, whiteListUrls)) {
            with(ConsoleLogging.LOG) {
                tag(tag)
                debug("onLoadResource: Whitelist check FAILED for : ")
                verbose(url)
                flush()
            }
            view.stopLoading()
            twvCallBack.onUrlBlocked(url, AstUrlBlockedReason.WHITE_LIST_ERROR)
        } else {
            super.onLoadResource(view, url)
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        with(ConsoleLogging.LOG) {
            tag(tag)
            debug("onPageFinished: ")
            verbose(url)
            flush()
        }

        super.onPageFinished(view, url)

        twvCallBack.onPageStarted(url)

        // Only https URLs are checked, and only while pinning is off. For example, an https page
        // whose host is unknown to the native proxy is reported while pinning is disabled, but not
        // once pinning is enabled. A malformed URL counts as unknown. The page itself is not
        // stopped here.
        if (url.startsWith("https") && !PinningProxy.isPinningEnabled() && !PinningProxy.isTrustedDomain(url)) {
            with(ConsoleLogging.LOG) {
                tag(tag)
                debug("UNINTENDED_CHANNEL for ")
                info(url)
                flush()
            }
            twvCallBack.onUrlBlocked(url, AstUrlBlockedReason.UNINTENDED_CHANNEL)
        }
        with(ConsoleLogging.LOG) {
            tag(tag)
            debug("onPageFinished: title ")
            verbose(view.title)
            flush()
        }

        // Sent after any UNINTENDED_CHANNEL report for the same page.
        twvCallBack.onPageFinished(view.title)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        with(ConsoleLogging.LOG) {
            tag(tag)
            info("onPageStarted: ")
            verbose(url)
            flush()
        }

        super.onPageStarted(view, url, favicon)
        twvCallBack.onError(url)
    }

    override fun onReceivedSslError(view: WebView, sslErrorHandler: SslErrorHandler, sslError: SslError) {
        with(ConsoleLogging.LOG) {
            tag(tag)
            debug("onReceivedSslError")
            withSslError(sslError)
            flush()
        }
        //handleCertificate has to be executed always
        val certificatesVerified = handleCertificate(sslError)
        if (certificatesVerified) {
            with(ConsoleLogging.LOG) {
                tag(tag)
                debug("onReceivedSslError() certificate verification was successful")
                flush()
            }
        } else {
            // Cancel plus the return make sure each error is answered exactly once, never with
            // both cancel and proceed.
            sslErrorHandler.cancel()
            with(ConsoleLogging.LOG) {
                tag(tag)
                debug("onReceivedSslError() certificate verification failed")
                flush()
            }
            twvCallBack.onUrlBlocked(sslError.url, AstUrlBlockedReason.CERTIFICATE_ERROR)
            return
        }
        // Proceeds whatever the SslError's primary error is, as long as the certificate matched.
        sslErrorHandler.proceed()
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        with(ConsoleLogging.LOG) {
            tag(tag)
            debug("shouldOverrideUrlLoading: ")
            verbose(url)
            flush()
        }

        // Returning true keeps the WebView from loading the URL; commands parsed as
        // UNKNOWN_COMMAND are dropped without a callback.
        if (SpecialCommandHandler.isSpecialCommand(url)) {
            val command = SpecialCommandHandler.parseCommand(url)
            if (command.first != SelriraSpecialCommands.UNKNOWN_COMMAND) {
                twvCallBack.onSpecialCommand(command)
            }
            // special commands should not be loaded, just ignored. return true to stop loading
            return true
        }
        return if (SpecialCommandHandler.isWhitelisted(url, whiteListUrls)) {
            false //load url
        } else {
            with(ConsoleLogging.LOG) {
                tag(tag)
                debug("FAILED shouldOverrideUrlLoading: ")
                verbose(url)
                flush()
            }
            // Stops any load in progress and returns true, so the blocked URL is not loaded.
            view.stopLoading()
            twvCallBack.onUrlBlocked(url, AstUrlBlockedReason.WHITE_LIST_ERROR)
            true
        }
    }
}
