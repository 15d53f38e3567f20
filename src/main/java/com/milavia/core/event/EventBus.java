package com.milavia.core.event;

import com.squareup.otto.Bus;

/**
 * The app's one Otto bus. Events are posted and delivered on the main thread.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();
    private final Bus bus = new Bus();

    public static EventBus getInstance() {
        return instance;
    }

    public static EventBus getDefault() {
        return instance;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(BusEvent event) {
        bus.post(event);
    }
}
