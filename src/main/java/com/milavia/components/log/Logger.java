/*
 * Gates Android logcat output and file logging on a debug flag, and writes exception traces to
 * per-day, per-tag text files off the calling thread. The plain log methods go straight to
 * android.util.Log, while logException also turns the stack trace into text and hands it to
 * saveToFile. saveToFile and continueWriting share the pendingLogs queue and the isWriting flag
 * under the class lock, so at most one writer task drains the queue at a time, in the order
 * entries were queued.
 */
package com.milavia.components.log;

import android.util.Log;

import com.milavia.components.net.ThreadPools;
import com.milavia.components.utils.DeviceInfo2;
import com.milavia.components.utils.StoragePaths;
import com.milavia.components.utils.CommonUtils;
import com.milavia.components.utils.StringUtils2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Vector;

public class Logger {
    /**
     * Copied once when the class initializes, so later changes to DeviceInfo2.initialized are not
     * seen. When false, every method here does nothing except the plain printStackTrace in
     * logException.
     */
    private static boolean DEBUG = DeviceInfo2.initialized;
    private static Vector<LogEntry> pendingLogs = new Vector<>();
    /**
     * True from the moment a writer task is submitted until continueWriting finds the queue empty.
     */
    private static boolean isWriting = false;

    public static void logDebugWithTag(String tag, String message) {
        if (DEBUG && message != null) {
            Log.d("TRVideo " + tag, message);
        }
    }

    public static void logException(Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
            if (DEBUG) {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                throwable.printStackTrace(printWriter);
                printWriter.close();
                saveToFile("d", "Exception", stringWriter.toString());
            }
        }
    }

    public static void logError(String message) {
        if (message != null && DEBUG) {
            Log.e("TRVideo", message);
        }
    }

    public static void logErrorWithTag(String tag, String message) {
        if (message != null && DEBUG) {
            Log.e(tag, message);
        }
    }

    public static void logDebug(String message) {
        if (DEBUG && message != null) {
            Log.d("TRVideo", message);
        }
    }

    // Clears isWriting only when the queue is empty, under the same lock as saveToFile.
    private static synchronized boolean continueWriting() {
        if (pendingLogs.size() > 0) {
            return true;
        }
        isWriting = false;
        return false;
    }

    // Queues the entry and starts a single background writer if none is running.
    private static synchronized void saveToFile(final String level, final String tag, final String message) {
        pendingLogs.add(new LogEntry(level, tag, message));
        if (!isWriting) {
            isWriting = true;
            // Pool 4 is a three-thread fixed pool, but the isWriting flag keeps only one writer in
            // it at a time.
            ThreadPools.getPool(4).submit(new Runnable() {
                @Override
                public void run() {
                    while (Logger.continueWriting()) {
                        try {
                            ((LogEntry) Logger.pendingLogs.get(0)).writeToFile();
                            Logger.pendingLogs.remove(0);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                }
            });
        }
    }

    private static class LogEntry {
        private String level;
        private String message;
        private String tag;

        public LogEntry(String level, String tag, String message) {
            this.level = level;
            this.tag = tag;
            this.message = message;
        }

        public void writeToFile() {
            FileWriter fileWriter = null;
            try {
                Date date = new Date();
                String formatDate = StringUtils2.formatDate(date);
                StringBuilder sb = new StringBuilder();
                // Each entry is one line: date-time, level, tag and message separated by four
                // spaces. newLine below adds a second line break after the CRLF.
                sb.append(StringUtils2.formatDateTime(date)).append("    ").append(this.level).append("    ").append(this.tag).append("    ").append(this.message).append("\r\n");
                String logDir = StoragePaths.getLogDir();
                // There is one file per day and tag, e.g. an exception goes to logDir + date +
                // "_Exception_log.txt". No separator is inserted between logDir and the name.
                File file = new File(logDir + formatDate + "_" + this.tag + "_log.txt");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The true argument opens the file in append mode, so entries add to that day's
                // file.
                fileWriter = new FileWriter(file, true);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(sb.toString());
                bufferedWriter.newLine();
                bufferedWriter.close();
                fileWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Covers the path where a write throws before the closes above run.
                CommonUtils.closeQuietly(fileWriter);
            }
        }
    }
}
