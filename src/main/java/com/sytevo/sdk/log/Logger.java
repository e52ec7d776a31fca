/*
 * Builds log records and fans them out to a list of printers. Builder collects a tag, a filter
 * level and printers, and build hands that same list to a PrinterSet. Each v/i/d/w/e call becomes
 * one LogItem stamped with the time and the current filter level, which is passed to every printer
 * in order. Filtering is left to the printers: the Logger itself never drops a message.
 */
package com.sytevo.sdk.log;

import android.util.Log;

import com.sytevo.sdk.log.core.DefaultsFactory;
import com.sytevo.sdk.log.printer.LogItem;
import com.sytevo.sdk.log.printer.Printer;
import com.sytevo.sdk.log.printer.impl.PrinterSet;
import com.sytevo.sdk.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class Logger {

    public static class Builder {

        /**
         * The default -1024 is below every android.util.Log level (VERBOSE is 2), so a printer
         * that compares against it lets everything through.
         */
        private int logLevel = -1024;
        private String tag = "SyteVoSDK";
        private List<Printer> printers;

        public Builder() {
            // A fresh builder always starts with the console printer; addPrinter appends after it.
            printers = new ArrayList<>();
            // 默认机型打印日志到控制台
            printers.add(DefaultsFactory.createAndroidPrinter());
        }

        public Builder(Logger logger) {
            this.tag = logger.mTag;
            this.logLevel = logger.mFilterLogLevel;
            // The list is copied, so printers added here do not reach the original logger; tag and
            // level start from its current values.
            this.printers = new ArrayList<>(logger.mPrinters);
        }

        public Builder addPrinter(Printer printer) {
            this.printers.add(printer);
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Logger build() {
            return new Logger(this);
        }

    }

    private int mFilterLogLevel;

    private final String mTag;

    private final List<Printer> mPrinters;

    private final Printer mPrinter;

    public Logger(Builder builder) {
        mFilterLogLevel = builder.logLevel;
        mTag = builder.tag;
        // mPrinters and the PrinterSet share the builder's list object, so a later addPrinter on
        // the same builder also changes this logger.
        mPrinters = builder.printers;
        mPrinter = new PrinterSet(builder.printers);
    }

    private void println(int logLevel, Object message) {
        println(mTag, logLevel, message);
    }

    private void println(String tag, int logLevel, Object message) {
        LogItem logItem = new LogItem();
        logItem.mTag = tag;
        logItem.mLogLevel = logLevel;
        logItem.mFilterLogLevel = mFilterLogLevel;
        // String concatenation turns a null message into "null" instead of throwing.
        logItem.mMessage = "" + message;
        logItem.mTime = DateUtils.getCurrentTime();
        mPrinter.println(logItem);
    }

    /**
     * Only items built after this call carry the new level, because each LogItem copies the value
     * when it is created.
     */
    public void setFilterLogLevel(int filterLogLevel) {
        this.mFilterLogLevel = filterLogLevel;
    }

    public void v(Object message) {
        println(Log.VERBOSE, message);
    }

    public void v(String tag, Object message) {
        println(tag, Log.VERBOSE, message);
    }

    public void i(String message) {
        println(Log.INFO, message);
    }

    public void i(String tag, String message) {
        println(tag, Log.INFO, message);
    }

    public void d(String message) {
        println(Log.DEBUG, message);
    }

    public void d(String tag, String message) {
        println(tag, Log.DEBUG, message);
    }

    public void w(String message) {
        println(Log.WARN, message);
    }

    public void w(String tag, String message) {
        println(tag, Log.WARN, message);
    }

    public void e(String message) {
        println(Log.ERROR, message);
    }

    public void e(String tag, String message) {
        println(tag, Log.ERROR, message);
    }
}
