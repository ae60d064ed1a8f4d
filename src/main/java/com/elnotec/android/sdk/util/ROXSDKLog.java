/*
 * Sends SDK messages to Android's Log at each level under the single tag ELNOTEC_SDK, so that the
 * output can be filtered by that tag.
 */
package com.elnotec.android.sdk.util;

import android.util.Log;

/**
 * Simple Logging Utility
 */
public class ROXSDKLog {
    private static final String TAG = "ELNOTEC_SDK";

    public static void v(final String message) {
        Log.v(TAG, message);
    }

    public static void d(final String message) {
        Log.d(TAG, message);
    }

    public static void i(final String message) {
        Log.i(TAG, message);
    }

    public static void w(final String message) {
        Log.w(TAG, message);
    }

    public static void e(final String message) {
        Log.e(TAG, message);
    }

    /**
     * Logs at error level with the exception's stack trace attached.
     */
    public static void exception(final String message, final Exception exception) {
        Log.e(TAG, message, exception);
    }
}
