/*
 * Carries one record from Logger to each printer; toString forms the "time | level | tag |
 * message" line that FilePrinter appends.
 */
package com.sytevo.sdk.log.printer;

import com.sytevo.sdk.log.LogLevel;

public class LogItem {
    public String mTag;
    public String mMessage;
    public int mLogLevel;
    public int mFilterLogLevel;
    public String mTime;

    @Override
    public String toString() {
        return mTime + " | " + LogLevel.getShortLevelName(mLogLevel) + " | " + mTag + " | " + mMessage;
    }
}
