/*
 * One sink for log records; Logger reaches every implementation through PrinterSet.
 */
package com.sytevo.sdk.log.printer;

public interface Printer {

    void println(LogItem logItem);
}
