/*
 * Formats the current time for logs, creating a new SimpleDateFormat on every call because that
 * class is not thread-safe.
 */
package com.sytevo.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The current time as yyyy-MM-dd HH:mm:ss.SSS, for log lines.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
    }
}
