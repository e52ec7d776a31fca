/*
 * Keeps every log file; FilePrinter.Builder uses it by default.
 */
package com.sytevo.sdk.log.strategy;

import java.io.File;

public class NeverCleanStrategy implements CleanStrategy {

    @Override
    public boolean shouldClean(File file) {
        return false;
    }
}
