/*
 * Routes named events to listeners, keeping one EventHub list per event name. The outer map lock
 * guards the map and is always taken before an EventHub's own lock, never the reverse, and hubs
 * that become empty are removed. dispatch looks the hub up under the map lock, then calls
 * listeners from a snapshot outside any lock, so a listener may add or remove listeners while it
 * runs. dispatchAsync runs dispatch on the main thread and makes a background caller wait until
 * the listeners have returned.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.os.Looper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CallbackHub {
    private final HashMap<String, EventHub> listeners = new HashMap<>();
    /**
     * Shared with CallbackHub$1, which posts here when it has no Handler of its own.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    class EventHub {
        /**
         * Insertion order is kept, and add ignores null and duplicates, so each listener is called
         * once per dispatch in the order it was added.
         */
        private final List<EventListener> listeners = new ArrayList<>();

        private EventHub() {
        }

        boolean hasNoListeners() {
            return this.listeners.isEmpty();
        }

        void add(EventListener listener) {
            synchronized (this) {
                if (listener != null) {
                    if (!this.listeners.contains(listener)) {
                        this.listeners.add(listener);
                    }
                }
            }
        }

        boolean remove(EventListener listener) {
            boolean remove;
            synchronized (this) {
                remove = this.listeners.remove(listener);
            }
            return remove;
        }

        boolean contains(EventListener listener) {
            boolean contains;
            synchronized (this) {
                contains = this.listeners.contains(listener);
            }
            return contains;
        }

        /**
         * Copying to an array under the lock and calling outside it avoids
         * ConcurrentModificationException and keeps listener code from running while the hub lock
         * is held.
         */
        void notifyListeners(String eventName, EventData2 eventData2) {
            EventListener[] listenerArray;
            synchronized (this) {
                listenerArray = new EventListener[this.listeners.size()];
                this.listeners.toArray(listenerArray);
            }
            for (EventListener listener : listenerArray) {
                listener.onEvent(eventName, eventData2);
            }
        }
    }

    public boolean hasNoListeners() {
        boolean isEmpty;
        synchronized (this.listeners) {
            isEmpty = this.listeners.isEmpty();
        }
        return isEmpty;
    }

    /**
     * Null listeners are ignored; a hub is created the first time a name is used.
     */
    public void addListener(String eventName, EventListener listener) {
        if (listener != null) {
            synchronized (this.listeners) {
                EventHub eventHub = this.listeners.get(eventName);
                if (eventHub == null) {
                    eventHub = new EventHub();
                    this.listeners.put(eventName, eventHub);
                }
                eventHub.add(listener);
            }
        }
    }

    public void removeListener(String eventName, EventListener listener) {
        synchronized (this.listeners) {
            EventHub eventHub = this.listeners.get(eventName);
            if (eventHub != null) {
                eventHub.remove(listener);
                if (eventHub.hasNoListeners()) {
                    this.listeners.remove(eventName);
                }
            }
        }
    }

    /**
     * The iterator's remove is what allows deleting empty hubs during the loop.
     */
    public void removeFromAll(EventListener listener) {
        synchronized (this.listeners) {
            Iterator<Map.Entry<String, EventHub>> itr = this.listeners.entrySet().iterator();
            while (itr.hasNext()) {
                EventHub eventHub = itr.next().getValue();
                eventHub.remove(listener);
                if (eventHub.hasNoListeners()) {
                    itr.remove();
                }
            }
        }
    }

    final boolean hasListener(String eventName, EventListener listener) {
        boolean containsKey;
        synchronized (this.listeners) {
            EventHub eventHub = this.listeners.get(eventName);
            containsKey = eventHub != null ? eventHub.contains(listener) : false;
        }
        return containsKey;
    }

    public void dispatch(String eventName) {
        dispatch(eventName, null);
    }

    /**
     * Listeners run on the caller's thread. A name with no hub does nothing beyond the debug log.
     */
    public void dispatch(String eventName, EventData2 eventData2) {
        Logger.debug(eventName + " " + eventData2);
        EventHub eventHub;
        synchronized (this.listeners) {
            eventHub = this.listeners.get(eventName);
        }
        if (eventHub != null) {
            eventHub.notifyListeners(eventName, eventData2);
        }
    }

    public void dispatchAsync(String eventName) {
        dispatchAsync(eventName, null);
    }

    /**
     * Does not return early: from a background thread it waits for dispatch to finish on the main
     * thread, and on the main thread it dispatches inline.
     */
    public void dispatchAsync(final String eventName, final EventData2 eventData2) {
        runOnMainThread(new Runnable() {
            public void run() {
                CallbackHub.this.dispatch(eventName, eventData2);
            }
        });
    }

    // Runs the task on the main thread; from any other thread, blocks until it has run.
    private void runOnMainThread(final Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            final Object lock = new Object();
            final boolean[] done = new boolean[1];
            boolean interrupted = false;
            synchronized (lock) {
                try {
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        public void run() {
                            runnable.run();
                            synchronized (lock) {
                                done[0] = true;
                                lock.notify();
                            }
                        }
                    });
                    // The loop on done covers spurious wakeups; because the task is posted while
                    // lock is held, it cannot notify before this thread is waiting.
                    while (!done[0]) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            // An interrupt does not end the wait; it is remembered and restored on
                            // the thread once the task has run.
                            interrupted = true;
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
