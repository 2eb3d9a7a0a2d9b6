package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Fabric Crashlytics (com.crashlytics.sdk.android:crashlytics 2.x, not served by Maven Central).
 * The real kit keeps these lines and non-fatal exceptions for the next report sent to Google's servers;
 * there are none here, so both go to the device log. Only the members the app calls.
 */
public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    /** Adds a line to the log that goes with the next crash report. */
    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /** Records a non-fatal exception. */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "non-fatal exception", throwable);
    }
}
