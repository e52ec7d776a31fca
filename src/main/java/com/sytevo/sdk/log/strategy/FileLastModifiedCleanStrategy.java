/*
 * Selects files whose last change is more than maxTimeMillis old.
 */
package com.sytevo.sdk.log.strategy;

import java.io.File;

public class FileLastModifiedCleanStrategy implements CleanStrategy {

    private long maxTimeMillis;

    public FileLastModifiedCleanStrategy(long maxTimeMillis) {
        this.maxTimeMillis = maxTimeMillis;
    }

    @Override
    public boolean shouldClean(File file) {
        long currentMillis = System.currentTimeMillis();
        long lastModifiedMillis = file.lastModified();
        // With a limit of 86,400,000 ms, a file changed 90,000,000 ms ago is deleted and one of
        // exactly equal age is kept; a missing file has lastModified 0 and qualifies.
        return currentMillis - lastModifiedMillis > maxTimeMillis;
    }
}
