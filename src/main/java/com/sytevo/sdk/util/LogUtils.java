/*
 * Routes static log calls to one shared Logger, which init can replace and getLogger builds lazily
 * with default settings.
 */
package com.sytevo.sdk.util;

import com.sytevo.sdk.log.Logger;

public class LogUtils {

    public static Logger sLogger;

    public static void init(final Logger logger) {
        sLogger = logger;
    }

    public static void v(String msg) {
        getLogger().v(msg);
    }

    public static void v(String tag, String msg) {
        getLogger().v(tag, msg);
    }

    public static void i(String msg) {
        getLogger().i(msg);
    }

    public static void i(String tag, String msg) {
        getLogger().i(tag, msg);
    }

    public static void d(String msg) {
        getLogger().d(msg);
    }

    public static void d(String tag, String msg) {
        getLogger().d(tag, msg);
    }

    public static void w(String msg) {
        getLogger().w(msg);
    }

    public static void w(String tag, String msg) {
        getLogger().w(tag, msg);
    }

    public static void e(String msg) {
        getLogger().e(msg);
    }

    public static void e(String msg, Throwable t) {
        // Only the throwable's toString is appended, so no stack trace is logged.
        getLogger().e(msg + ", " + t);
    }

    public static void e(String tag, String msg) {
        getLogger().e(tag, msg);
    }

    public static Logger getLogger() {
        // Without init, the first call builds a default Logger that is reused afterwards.
        if (sLogger == null) {
            sLogger = new Logger.Builder().build();
        }
        return sLogger;
    }
}
