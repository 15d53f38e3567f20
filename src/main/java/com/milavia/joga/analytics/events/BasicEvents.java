package com.milavia.joga.analytics.events;

public class BasicEvents {
    public static void logEvent(String event) {
        Events.send(event);
    }
}
