package com.fendatro.demo.eventbus.event;

/**
 * The SDK's own event bus (greenrobot EventBus 2.x: subscribers declare onEvent* methods).
 */
public class EventBus extends de.greenrobot.event.EventBus {
    private static volatile EventBus defaultInstance;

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
