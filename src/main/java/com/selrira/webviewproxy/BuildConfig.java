package com.selrira.webviewproxy;

/**
 * Build constants of the web view proxy library (what the Android build generates for it).
 * BUILD_TYPE picks the native proxy library that NativeProxy loads.
 */
public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
}
