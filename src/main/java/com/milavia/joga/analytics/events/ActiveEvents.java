package com.milavia.joga.analytics.events;

public class ActiveEvents {
    public static void logEvent(String event) {
        Events.send(event);
    }

    public static void logVideoLoadFailed(String errorCode) {
        Events.send("vd_load_failed", "error_code", errorCode);
    }
}
