/*
 * Checks the Logger and FilePrinter: the level filter on logcat output, the tag override, the file
 * line format and the cleaning of old log files when a printer is built. File output is written
 * asynchronously, so the first test polls the file for up to five seconds before reading it.
 */
package com.sytevo.sdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.sytevo.sdk.log.printer.impl.FilePrinter;
import com.sytevo.sdk.log.strategy.FileLastModifiedCleanStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void logLinesReachLogcatAboveTheFilterAndTheFile() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        Logger logger = new Logger.Builder().tag("Game").logLevel(Log.INFO)
                .addPrinter(new FilePrinter.Builder().logDir(dir.getPath()).logFileName("app.log").build())
                .build();
        // Debug is below the INFO filter, so it must not reach logcat, yet the file printer still
        // writes it.
        logger.d("hidden");
        // The tag given on the call replaces the logger's default tag "Game" for that line.
        logger.w("Net", "slow");

        List<ShadowLog.LogItem> logcat = ShadowLog.getLogsForTag("Net");
        assertEquals(1, logcat.size());
        assertEquals(Log.WARN, logcat.get(0).type);
        assertTrue(ShadowLog.getLogsForTag("Game").isEmpty());

        File file = new File(dir, "app.log");
        long end = System.currentTimeMillis() + 5000;
        while (Files.readAllLines(file.toPath()).size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        List<String> lines = Files.readAllLines(file.toPath());
        // File lines follow "date time.millis | level | tag | message".
        assertTrue(lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} \\| D \\| Game \\| hidden"));
        assertTrue(lines.get(1).endsWith(" | W | Net | slow"));
    }

    @Test
    public void lastModifiedStrategyCleansOnlyOldFilesWhenThePrinterStarts() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        File old = new File(dir, "old.log");
        File recent = new File(dir, "recent.log");
        assertTrue(old.createNewFile() && recent.createNewFile());
        // The old file is set one hour back against a one-minute limit, so only it is past the
        // limit.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 3_600_000));

        // Cleaning runs during build, so the old file is gone and the new log file exists without
        // any logging.
        new FilePrinter.Builder().logDir(dir.getPath()).logFileName("app.log")
                .cleanStrategy(new FileLastModifiedCleanStrategy(60_000)).build();
        assertFalse(old.exists());
        assertTrue(recent.exists());
        assertTrue(new File(dir, "app.log").exists());
    }
}
