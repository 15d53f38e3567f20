/*
 * Logs login outcomes: success with its type and elapsed time, failure with its type and error,
 * and leaving login with elapsed time, each value sent as a string.
 */
package com.milavia.joga.analytics.events;

import com.milavia.components.analytics.Analytics;

public class LoginEvents extends SimpleEvents {
    public static void logLoginSuccess(String loginType, long millis) {
        Analytics.logCategories(true, "log_in_success_type", "type", loginType, "time", String.valueOf(millis));
    }

    public static void logLoginFailed(String loginType, String error) {
        Analytics.logCategories(true, "log_in_failed_type", "type", loginType, "error", error);
    }

    public static void logLoggingExit(long millis) {
        Analytics.logCategories(true, "log_in_exit", "time", String.valueOf(millis));
    }
}
