package com.milavia.joga.analytics.events;

public class ButtonEvents {
    public static void logEvent(String event) {
        Events.send(event);
    }
}
