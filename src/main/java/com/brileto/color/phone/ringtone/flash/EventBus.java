/*
 * Keeps a static map from event name to its listeners, and every access happens while holding a
 * lock on that map. register creates a name's list on first use and skips listeners already in it.
 * Both removal paths drop lists that become empty. post copies the list while holding the lock,
 * then calls the listeners after releasing it. A listener can therefore register or unregister
 * during delivery without disturbing the loop. The other methods are aliases, except logEvent,
 * which goes to analytics and reaches no listener.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-process notification centre: listeners register for an event name and every post of
 * that name calls their onEvent(name, data) on the posting thread, in registration order.
 * A listener registered twice for one name is called once.
 */
public class EventBus {
    /**
     * LinkedHashMap keeps event names in first-registration order; each list keeps its listeners
     * in the order they registered.
     */
    private static final Map<String, List<EventListener>> LISTENERS = new LinkedHashMap<>();

    public static void register(String event, EventListener listener) {
        // A null event or listener is ignored without any error.
        if (event == null || listener == null) {
            return;
        }
        synchronized (LISTENERS) {
            List<EventListener> list = LISTENERS.get(event);
            if (list == null) {
                list = new ArrayList<>();
                LISTENERS.put(event, list);
            }
            // The duplicate check uses equals, so a listener equal to one already in the list is
            // not added again.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public static void subscribe(String event, EventListener listener) {
        register(event, listener);
    }

    public static void addObserver(String event, EventListener listener) {
        register(event, listener);
    }

    /** Removes the listener from every event. */
    public static void unregister(EventListener listener) {
        synchronized (LISTENERS) {
            for (Iterator<List<EventListener>> it = LISTENERS.values().iterator(); it.hasNext(); ) {
                List<EventListener> list = it.next();
                list.remove(listener);
                // Removing empty lists keeps the map from holding names with no listeners; post
                // then returns at once for those names.
                if (list.isEmpty()) {
                    it.remove();
                }
            }
        }
    }

    public static void unsubscribe(EventListener listener) {
        unregister(listener);
    }

    public static void removeObserver(EventListener listener) {
        unregister(listener);
    }

    /** Removes the listener from one event only. */
    public static void unsubscribe(String event, EventListener listener) {
        synchronized (LISTENERS) {
            List<EventListener> list = LISTENERS.get(event);
            if (list != null) {
                list.remove(listener);
                if (list.isEmpty()) {
                    LISTENERS.remove(event);
                }
            }
        }
    }

    public static void post(String event) {
        post(event, null);
    }

    /**
     * data may be null, as the one-argument overloads pass.
     */
    public static void post(String event, EventData2 data) {
        List<EventListener> copy;
        synchronized (LISTENERS) {
            List<EventListener> list = LISTENERS.get(event);
            if (list == null) {
                return;
            }
            // Calls run on the copy, so a listener removed mid-delivery still gets this post, and
            // one added mid-delivery does not.
            copy = new ArrayList<>(list);
        }
        for (EventListener listener : copy) {
            listener.onEvent(event, data);
        }
    }

    public static void sendEvent(String event) {
        post(event, null);
    }

    public static void sendEventWithData(String event, EventData2 data) {
        post(event, data);
    }

    public static void publish(String event) {
        post(event, null);
    }

    public static void notifyObservers(String event) {
        post(event, null);
    }

    /** An analytics event (not a notification). */
    public static void logEvent(String event) {
        Analytics3.logEvent(event);
    }
}
