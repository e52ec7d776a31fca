/*
 * Forwards each record to every printer in a list, in list order, so one Logger call reaches
 * console and file alike.
 */
package com.sytevo.sdk.log.printer.impl;

import com.sytevo.sdk.log.printer.LogItem;
import com.sytevo.sdk.log.printer.Printer;

import java.util.List;

public class PrinterSet implements Printer {

    private final List<Printer> mPrinters;

    public PrinterSet(List<Printer> printers) {
        this.mPrinters = printers;
    }

    @Override
    public void println(LogItem logItem) {
        for (Printer printer : mPrinters) {
            // Null entries are skipped rather than stopping the loop.
            if (printer == null) {
                continue;
            }
            printer.println(logItem);
        }
    }
}
