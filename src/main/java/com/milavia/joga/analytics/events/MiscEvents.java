package com.milavia.joga.analytics.events;

public class MiscEvents {
    public static void logEvent(String event) {
        Events.send(event);
    }
}
