package com.selrira.webviewproxy;

import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the native certificate-pinning proxy libraries that NativeProxy loads
 * (libjniproxy / libjniproxyd / libnb, not available here). It holds the library's state in the
 * JVM and implements the functions NativeProxy declares as external and PinningProxy calls:
 * the web views handed to the proxy, the pinned certificates (a PEM bundle), the domains those
 * certificates are issued for, and the proxy's certificate. It runs no local proxy server: the web
 * views connect directly, so there is no proxy port. A host binds NativeProxy's external
 * functions to these methods (under Robolectric: the test-side shadow
 * com.selrira.driver.ShadowNativeProxy, named in robolectric.properties).
 */
public final class NativeProxyLibrary {

  private static final String VERSION_NUMBER = "1.0.0";
  private static final Pattern COMMON_NAME = Pattern.compile("(?:^|,)\\s*CN=([^,]+)");

  private static final Set<WebView> webViews = new LinkedHashSet<>();
  private static final List<X509Certificate> pinnedCertificates = new ArrayList<>();
  private static boolean pinningEnabled = true;

  private NativeProxyLibrary() {
  }

  /** The port of the local proxy server; 0, as this stand-in runs none. */
  public static synchronized int getPortNumber() {
    return 0;
  }

  public static synchronized String getVersion() {
    return "NativeProxy stand-in " + VERSION_NUMBER;
  }

  public static synchronized String getVersionNumber() {
    return VERSION_NUMBER;
  }

  /**
   * The certificate the proxy presents for pinned connections, DER encoded: the first pinned
   * certificate; empty while nothing is pinned.
   */
  public static synchronized byte[] getPublicKey() {
    if (pinnedCertificates.isEmpty()) {
      return new byte[0];
    }
    try {
      return pinnedCertificates.get(0).getEncoded();
    } catch (java.security.cert.CertificateEncodingException e) {
      return new byte[0];
    }
  }

  public static synchronized void addWebView(WebView webView) {
    if (webView != null) {
      webViews.add(webView);
    }
  }

  public static synchronized void removeWebView(WebView webView) {
    webViews.remove(webView);
  }

  public static synchronized void disableCertPinning() {
    pinningEnabled = false;
    pinnedCertificates.clear();
  }

  /** Pins the certificates of a PEM bundle (one or more concatenated certificates). */
  public static synchronized void enableCertPinning(String certificates) {
    pinnedCertificates.clear();
    pinningEnabled = true;
    if (certificates == null || certificates.isEmpty()) {
      return;
    }
    try {
      CertificateFactory factory = CertificateFactory.getInstance("X.509");
      Collection<? extends Certificate> parsed =
          factory.generateCertificates(new ByteArrayInputStream(certificates.getBytes(StandardCharsets.US_ASCII)));
      for (Certificate certificate : parsed) {
        if (certificate instanceof X509Certificate) {
          pinnedCertificates.add((X509Certificate) certificate);
        }
      }
    } catch (CertificateException e) {
      // not a PEM bundle of certificates: nothing is pinned, so no domain is known
    }
  }

  /**
   * A domain is known when pinning is off, or when a pinned certificate is issued for it (subject
   * common name or DNS subject alternative name, "*." matching one label).
   */
  public static synchronized boolean isKnownDomain(String domain) {
    if (!pinningEnabled) {
      return true;
    }
    if (domain == null || domain.isEmpty()) {
      return false;
    }
    String host = domain.toLowerCase(Locale.ROOT);
    for (X509Certificate certificate : pinnedCertificates) {
      for (String name : namesOf(certificate)) {
        if (matches(name.toLowerCase(Locale.ROOT), host)) {
          return true;
        }
      }
    }
    return false;
  }

  private static List<String> namesOf(X509Certificate certificate) {
    List<String> names = new ArrayList<>();
    Matcher matcher = COMMON_NAME.matcher(certificate.getSubjectX500Principal().getName());
    if (matcher.find()) {
      names.add(matcher.group(1).trim());
    }
    try {
      Collection<List<?>> alternativeNames = certificate.getSubjectAlternativeNames();
      if (alternativeNames != null) {
        for (List<?> entry : alternativeNames) {
          // type 2 is a dNSName
          if (entry.size() > 1 && Integer.valueOf(2).equals(entry.get(0))) {
            names.add(String.valueOf(entry.get(1)));
          }
        }
      }
    } catch (java.security.cert.CertificateParsingException e) {
      // no readable alternative names: the common name alone counts
    }
    return names;
  }

  private static boolean matches(String name, String host) {
    if (name.startsWith("*.")) {
      int dot = host.indexOf('.');
      return dot > 0 && host.substring(dot + 1).equals(name.substring(2));
    }
    return name.equals(host);
  }
}
