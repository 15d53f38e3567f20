/*
 * Static pass-throughs to Android's Log at info, debug and error level, plus a helper that creates
 * a directory along with any missing parents.
 */
package com.telnovel.tudcsdk.utils;

import android.util.Log;

import java.io.File;

public final class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void mkdirectory(String path) {
        new File(path).mkdirs();
    }
}
