/*
 * One shared static Logger writes debug and error lines to Android's log under a mutable tag.
 * settings() returns the same instance so setTag can be chained, and whichever tag was set last
 * applies to every caller.
 */
package com.transsion.tudc.core.request.util;

import android.util.Log;

public final class LoggerHolder {
    public static final Logger logger = new Logger();

    public static final class Logger {
        private String tag = "TUDC";

        public Logger settings() {
            return this;
        }

        public Logger setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public void log(String msg) {
            Log.d(tag, msg);
        }

        public void logJson(String json) {
            Log.d(tag, json);
        }

        public void logError(String msg) {
            Log.e(tag, msg);
        }
    }
}
