package com.milavia.joga.analytics.events;

import android.os.Bundle;

import com.milavia.components.analytics.Analytics;

/**
 * Sends one event through Analytics with its parameters given as key, value, key, value...
 */
class Events {
    static void send(String event, String... pairs) {
        Bundle params = new Bundle();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.putString(pairs[i], pairs[i + 1]);
        }
        Analytics.sendEvent(event, params);
    }
}
