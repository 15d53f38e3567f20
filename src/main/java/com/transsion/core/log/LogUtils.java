/*
 * Forwards the message to Log2.log under Log2's current stored tag.
 */
package com.transsion.core.log;

public final class LogUtils {

    public static void log(String msg) {
        Log2.log(msg);
    }
}
