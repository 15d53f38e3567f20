/*
 * Prints log lines through android.util.Log, using settings kept in static fields that the whole
 * process shares. LogConfigBuilder writes those fields directly, so a change affects every later
 * call from any thread. Every public method ends in print at debug, info, warn or error level,
 * using the stored tag unless one is passed in.
 */
package com.transsion.core.log;

import android.util.Log;

/**
 * Logcat output under one tag, set up by {@link LogConfigBuilder}.
 */
public final class Log2 {
    /**
     * Default tag until setTag replaces it. By default the thread prefix is on and the border is
     * off.
     */
    private static String sTag = "Log2";
    private static boolean sShowThread = true;
    private static boolean sShowBorder = false;

    /**
     * Each setter takes effect at once.
     */
    public static class LogConfigBuilder {

        public LogConfigBuilder showThread(boolean show) {
            sShowThread = show;
            return this;
        }

        public LogConfigBuilder setShowThreadInfo(boolean show) {
            return showThread(show);
        }

        public LogConfigBuilder showBorder(boolean show) {
            sShowBorder = show;
            return this;
        }

        public LogConfigBuilder setShowBorder(boolean show) {
            return showBorder(show);
        }

        public LogConfigBuilder setTag(String tag) {
            sTag = tag;
            return this;
        }
    }

    /**
     * The thread name is added before the border, so with both on, "hi" on thread main prints as
     * "| [main] hi". A null message prints as "null".
     */
    private static void print(int priority, String tag, Object msg) {
        String text = String.valueOf(msg);
        if (sShowThread) {
            text = "[" + Thread.currentThread().getName() + "] " + text;
        }
        if (sShowBorder) {
            text = "| " + text;
        }
        Log.println(priority, tag, text);
    }

    public static void d(String msg) {
        print(Log.DEBUG, sTag, msg);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void logDebug(String msg) {
        d(msg);
    }

    /**
     * Accepts any object and prints its String.valueOf form.
     */
    public static void log(Object msg) {
        print(Log.DEBUG, sTag, msg);
    }

    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String msg) {
        print(Log.INFO, sTag, msg);
    }

    public static void logInfo(String msg) {
        info(msg);
    }

    public static void warn(String msg) {
        print(Log.WARN, sTag, msg);
    }

    public static void error(String msg) {
        print(Log.ERROR, sTag, msg);
    }

    public static void logError(String msg) {
        error(msg);
    }
}
