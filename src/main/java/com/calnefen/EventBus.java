/*
 * Keeps a listener list per event name. Each dispatched event is delivered by posting one task per
 * listener to the main looper, so listeners run on the main thread after dispatch returns, in
 * registration order.
 */
package com.calnefen;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简单的事件总线，事件在主线程分发
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final Map listeners = new HashMap();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void unregister(String eventName, EventBusListener listener) {
        List list = (List) listeners.get(eventName);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void register(String eventName, EventBusListener listener) {
        // Registering the same listener twice makes it receive every event twice.
        List list = (List) listeners.computeIfAbsent(eventName, k -> new ArrayList());
        list.add(listener);
    }

    public void dispatch(String eventName, Object data) {
        List list = (List) listeners.get(eventName);
        if (list == null || list.isEmpty()) {
            return;
        }
        // All listeners of one dispatch share this single message object.
        EventMessage message = new EventMessage(eventName, data);
        for (EventBusListener listener : (List<EventBusListener>) list) {
            // The list is walked at dispatch time, so listeners added later miss this event, and a
            // listener unregistered after this point still receives tasks already posted.
            mainHandler.post(() -> {
                listener.onEvent(message);
            });
        }
    }
}
