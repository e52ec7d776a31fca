/*
 * Sends log records to the Android system log.
 */
package com.sytevo.sdk.log.printer.impl;

import android.util.Log;

import com.sytevo.sdk.log.printer.LogItem;
import com.sytevo.sdk.log.printer.Printer;

public class AndroidPrinter implements Printer {

    /**
     * 通过Android提供Log API打印日志
     *
     * @param logItem msg
     */
    @Override
    public void println(LogItem logItem) {
        // Records below the filter level are dropped; with Logger's default filter of -1024, every
        // record passes.
        if (logItem.mLogLevel < logItem.mFilterLogLevel) {
            return;
        }
        Log.println(logItem.mLogLevel, logItem.mTag, logItem.mMessage);
    }
}
