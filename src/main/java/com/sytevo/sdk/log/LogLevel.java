/*
 * Maps android.util.Log priority numbers to the single letters used when log lines are formatted.
 */
package com.sytevo.sdk.log;

import android.util.Log;

public class LogLevel {

    /**
     * One letter per android.util.Log level, as logcat shows it; "?" for any other value.
     */
    public static String getShortLevelName(int logLevel) {
        // Values outside Log's constants, such as 0, fall through to "?" instead of throwing.
        switch (logLevel) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            case Log.ASSERT:
                return "A";
            default:
                return "?";
        }
    }
}
