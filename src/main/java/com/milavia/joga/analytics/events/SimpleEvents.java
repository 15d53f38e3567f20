package com.milavia.joga.analytics.events;

public class SimpleEvents {
    public static void logEvent(String event) {
        Events.send(event);
    }

    /**
     * param is written "key:value", e.g. "type:1".
     */
    public static void logEventWithParam(String event, String param) {
        int colon = param.indexOf(':');
        Events.send(event, param.substring(0, Math.max(colon, 0)), param.substring(colon + 1));
    }
}
