/*
 * Logging wrappers that write under a fixed tag or a caller's tag, gated by DEBUG. DEBUG is a
 * compile-time true, so every call writes.
 */
package com.ml.bdm.utils;

import android.util.Log;

public class LogUtils {
    /**
     * Every method checks this flag, so setting it false silences all of them.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = "BDM";

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    /**
     * Writes through Log.e, so these messages appear at error level, not info.
     */
    public static void i(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Same as the one-argument form, at error level, but under the caller's tag.
     */
    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void w(String msg) {
        if (DEBUG) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }
}
