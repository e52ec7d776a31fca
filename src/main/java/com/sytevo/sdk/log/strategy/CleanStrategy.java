/*
 * Decides for each file whether FilePrinter deletes it when constructed.
 */
package com.sytevo.sdk.log.strategy;

import java.io.File;

public interface CleanStrategy {

    boolean shouldClean(File file);
}
