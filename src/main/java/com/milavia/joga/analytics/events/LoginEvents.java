package com.milavia.joga.analytics.events;

public class LoginEvents {
    public static void logEvent(String event) {
        Events.send(event);
    }

    public static void logLoginSuccess(String loginType, long millis) {
        Events.send("log_in_success_type", "type", loginType, "time", String.valueOf(millis));
    }

    public static void logLoginFailed(String loginType, String error) {
        Events.send("log_in_failed_type", "type", loginType, "error", error);
    }

    public static void logLoggingExit(long millis) {
        Events.send("log_in_exit", "time", String.valueOf(millis));
    }
}
