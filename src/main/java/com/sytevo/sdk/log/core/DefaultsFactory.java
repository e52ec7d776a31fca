/*
 * Supplies default logging parts: Logger.Builder starts with its console printer, and
 * FilePrinter.Builder starts with a strategy that never deletes log files.
 */
package com.sytevo.sdk.log.core;

import com.sytevo.sdk.log.printer.Printer;
import com.sytevo.sdk.log.printer.impl.AndroidPrinter;
import com.sytevo.sdk.log.strategy.CleanStrategy;
import com.sytevo.sdk.log.strategy.NeverCleanStrategy;

public class DefaultsFactory {
    public static Printer createAndroidPrinter() {
        return new AndroidPrinter();
    }

    public static CleanStrategy createCleanStrategy() {
        return new NeverCleanStrategy();
    }
}
