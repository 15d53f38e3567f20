/*
 * Logs an event by name alone, or with one key and value parsed from a single string.
 */
package com.milavia.joga.analytics.events;

import com.milavia.components.analytics.Analytics;

public class SimpleEvents {
    public static void logEvent(String event) {
        Analytics.logCategories(true, event);
    }

    /**
     * param is written "key:value", e.g. "type:1".
     */
    public static void logEventWithParam(String event, String param) {
        // With no colon indexOf gives -1, so "abc" logs an empty key and the value "abc", while
        // "type:1" gives "type" and "1".
        int colon = param.indexOf(':');
        Analytics.logCategories(true, event, param.substring(0, Math.max(colon, 0)), param.substring(colon + 1));
    }
}
