/*
 * Appends log records as text lines to one file in a configured directory. The constructor creates
 * the directory and file, then asks the CleanStrategy about every file already in that directory
 * and deletes the ones it picks. println hands each record to a single background thread, so
 * writes run off the caller's thread and reach the file in call order. Unlike AndroidPrinter, no
 * level filter is applied.
 */
package com.sytevo.sdk.log.printer.impl;

import com.sytevo.sdk.log.core.DefaultsFactory;
import com.sytevo.sdk.log.printer.LogItem;
import com.sytevo.sdk.log.printer.Printer;
import com.sytevo.sdk.log.strategy.CleanStrategy;
import com.sytevo.sdk.util.LogUtils;
import com.sytevo.sdk.util.ObjectUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FilePrinter implements Printer {

    public static class Builder {

        private String logDir;
        private String logFileName;
        private CleanStrategy cleanStrategy;

        public Builder() {
            // A builder that never sets a strategy keeps files forever.
            cleanStrategy = DefaultsFactory.createCleanStrategy();
        }

        public Builder logDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public Builder logFileName(String fileName) {
            this.logFileName = fileName;
            return this;
        }

        public Builder cleanStrategy(CleanStrategy strategy) {
            this.cleanStrategy = strategy;
            return this;
        }

        public FilePrinter build() {
            return new FilePrinter(this);
        }
    }

    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final String mLogDir;
    private final String mLogFileName;
    private final CleanStrategy mCleanStrategy;

    private File mLogFile;

    public FilePrinter(Builder builder) {
        mLogDir = builder.logDir;
        mLogFileName = builder.logFileName;
        mCleanStrategy = builder.cleanStrategy;
        // The folder is prepared before cleaning, so the current log file is judged by the
        // strategy too; if it is deleted, the next append re-creates it, because FileOutputStream
        // creates a missing file.
        checkLogFolder();
        cleanLogFilesIfNecessary();
    }

    private void cleanLogFilesIfNecessary() {
        File logDirFile = new File(mLogDir);
        File[] files = logDirFile.listFiles();
        // listFiles returns null when the path is not a readable directory, and then nothing is
        // cleaned.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (mCleanStrategy.shouldClean(file)) {
                LogUtils.d("should clean: " + file);
                file.delete();
            }
        }
    }

    private void checkLogFolder() {
        try {
            File logDir = new File(mLogDir);
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
            mLogFile = new File(logDir, mLogFileName);
            if (!mLogFile.exists()) {
                mLogFile.createNewFile();
            }
        } catch (Exception e) {
            // If creation fails, mLogFile may be left null or pointing at a missing file; later
            // appends then fail inside println and are only logged as warnings.
            LogUtils.e("create log file failed");
            e.printStackTrace();
        }
        LogUtils.d("current log file is " + mLogFile);
    }

    @Override
    public void println(final LogItem logItem) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BufferedWriter bw = null;
                try {
                    // Each record opens the file in append mode, writes one line, flushes and
                    // closes it, so nothing is held open between records.
                    bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mLogFile, true)));
                    bw.write(logItem.toString());
                    bw.newLine();
                    bw.flush();
                } catch (Exception e) {
                    LogUtils.w("append log failed, " + e);
                } finally {
                    ObjectUtils.closeQuietly(bw);
                }
            }
        });
    }
}
