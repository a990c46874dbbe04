/*
 * Stand-in for com.ypy.eventbus.EventBus, a repackaged EventBus 2.x: hands on to
 * de.greenrobot.event.EventBus 2.4.0, whose subclass it is, so subscribers' onEvent* methods
 * (onEventMainThread and the rest) work as they do there. Only getDefault() is its own (one bus
 * for the app); register, unregister and post are greenrobot's.
 */
package com.ypy.eventbus;

public class EventBus extends de.greenrobot.event.EventBus {
    private static volatile EventBus defaultInstance;

    public EventBus() {
        super();
    }

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }
}
