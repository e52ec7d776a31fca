/*
 * Wraps android.util.Log under one fixed tag and drops every message unless setDebug(true) has
 * been called; sDebug starts false, so nothing is logged by default.
 */
package com.sytevo.sdk.http.util;

import android.util.Log;

public class HttpLogUtils {
    private static final String TAG = "Joybox-Http";
    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        HttpLogUtils.sDebug = debug;
    }

    public static void d(String message) {
        if (!sDebug) {
            return;
        }
        Log.d(TAG, message);
    }

    public static void e(String msg) {
        if (!sDebug) {
            return;
        }
        
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        if (!sDebug) {
            return;
        }
        
        Log.e(TAG, msg, tr);
    }
}
