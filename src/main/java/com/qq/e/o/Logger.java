/*
 * Writes to the Android log: info and error messages use one fixed tag, debug messages use the
 * caller's own tag.
 */
package com.qq.e.o;

import android.util.Log;

public class Logger {

    private static final String TAG = "H5Ads";

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }
}
