/*
 * Keeps a synchronized list of EventCallback listeners and delivers each AdEvent2 with its
 * AdStatus to all of them on the main thread. Adding, removing and clearing can happen from any
 * thread, while dispatch only posts work, and the loop over listeners runs later on the main
 * looper.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An event dispatcher. Thread safe.
 *
 */
public class EventDispatcher {

    /** List of listeners, synchronized */
    private final List<EventCallback> listeners = Collections.synchronizedList(new ArrayList<EventCallback>());

    /** Handler */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void addListener(EventCallback the_listener) {
        listeners.add(the_listener);
    }

    public boolean removeListener(EventCallback the_listener) {
        return listeners.remove(the_listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Because delivery is posted, the listener set is read when the runnable runs: a listener
     * removed in between misses the event and one added in between receives it.
     */
    public void dispatch(final AdEvent2 the_event, final AdStatus the_status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Iterating a synchronized list still needs the list's own lock held by hand;
                // without it a concurrent add or remove could throw
                // ConcurrentModificationException mid-loop.
                synchronized (listeners) {
                    for (EventCallback listener : listeners) {
                        listener.onEvent(the_event, the_status);
                    }
                }
            }
        });
    }
}
