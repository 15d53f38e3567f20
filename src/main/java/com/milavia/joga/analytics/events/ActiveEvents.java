/*
 * Logs a failed video load under vd_load_failed with its error code.
 */
package com.milavia.joga.analytics.events;

import com.milavia.components.analytics.Analytics;

public class ActiveEvents extends SimpleEvents {
    public static void logVideoLoadFailed(String errorCode) {
        Analytics.logCategories(true, "vd_load_failed", "error_code", errorCode);
    }
}
