/*
 * Maps event names to listener lists and delivers events either on the calling thread or, through
 * the main-thread variants, on the main thread while the caller blocks. The map is guarded by
 * synchronizing on itself, and each ListenerList guards its own ArrayList. dispatchEvent looks up
 * the list under the map lock but notifies outside it, from a snapshot, so listeners can add or
 * remove listeners during delivery without deadlock or ConcurrentModificationException.
 * addListener creates lists on demand and removeListener deletes lists that become empty.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventBus2 {
    private final HashMap<String, ListenerList> subscribers = new HashMap<>();

    /**
     * 在主线程中执行，会阻塞当前线程，直到任务执行完毕。
     */
    private void runOnMainThread(final Runnable runnable) {
        // On the main thread the task runs inline; posting and then waiting here would block the
        // very thread that must run it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            final Object monitor = new Object();
            final boolean[] done = new boolean[1];
            boolean interrupted = false;
            // The monitor is held while posting, and the posted task must take it before setting
            // done, so its notify cannot happen before wait has released the lock. The loop also
            // absorbs spurious wakeups.
            synchronized (monitor) {
                try {
                    AppExecutors2.getInstance().mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            runnable.run();
                            synchronized (monitor) {
                                done[0] = true;
                                monitor.notify();
                            }
                        }
                    });
                    // Releases the monitor and blocks until the posted task has run; an interrupt
                    // is kept for the caller and the wait goes on.
                    while (!done[0]) {
                        try {
                            monitor.wait();
                        } catch (InterruptedException e) {
                            interrupted = true;
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from obtaining the handler or posting end the wait early and are
                    // reported instead of thrown.
                    e.printStackTrace();
                    try {
                        ErrorReporter.getInstance().report(e);
                    } catch (Throwable ignored) {
                    }
                }
            }
            // The interrupt status is restored only after the task has finished.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * 判断是否已经根据eventName注册了listener
     *
     * @param eventName 要判断的事件名称
     * @param listener    要查找的listener
     * @return 是否存在
     */
    final boolean hasListener(String eventName, EventListener2 listener) {
        boolean exist = false;
        synchronized (this.subscribers) {
            ListenerList subscribers = this.subscribers.get(eventName);
            // Returns false when nothing was ever registered under the name or its list was
            // removed.
            if (subscribers != null) {
                exist = subscribers.hasListener(listener);
            }
        }
        return exist;
    }

    /**
     * 从所有事件中移除指定的listener回调，如果没有则不变。同时移除了空的事件列表。
     * Removes the listener from all lists and removes empty lists.
     *
     * @param listener Listener that should be removed.
     */
    public void removeListener(EventListener2 listener) {
        synchronized (this.subscribers) {
            // Removes through the iterator so map entries can be deleted while iterating.
            Iterator<Map.Entry<String, ListenerList>> reference = this.subscribers.entrySet().iterator();
            while (reference.hasNext()) {
                ListenerList subscribers = reference.next().getValue();
                subscribers.removeListener(listener);
                if (subscribers.isEmpty()) {
                    reference.remove();
                }
            }
        }
    }

    /**
     * 分发事件，并传入null值。
     * Fires an event containing no arguments.
     *
     * @param eventName Event that should be fired.
     */
    public void dispatch(String eventName) {
        this.dispatchEvent(eventName, null);
    }

    /**
     * 注册一个监听器。
     *
     * @param eventName 事件名。
     * @param eventListener 观察者。
     */
    public void addListener(String eventName, EventListener2 eventListener) {
        // Null listeners are ignored here; a duplicate of an already registered listener is
        // ignored by ListenerList.addListener.
        if (eventListener == null) {
            return;
        }
        synchronized (this.subscribers) {
            ListenerList subscribers = this.subscribers.get(eventName);
            if (subscribers == null) {
                subscribers = new ListenerList();
                this.subscribers.put(eventName, subscribers);
            }
            subscribers.addListener(eventListener);
        }
    }

    /**
     * 分发对应事件（带参）
     *
     * @param eventName 事件名
     * @param message   参数
     */
    public void dispatchEvent(String eventName, KeyEventInfo message) {
        // Logs the name and the message's string form, which is "null" when there is no message.
        AdLogger.log(eventName + " " + message);
        ListenerList subscribers = null;
        synchronized (this.subscribers) {
            // Only the lookup is locked. A list removed from the map concurrently is still
            // notified with the listeners it holds.
            subscribers = this.subscribers.get(eventName);
        }
        if (subscribers != null) {
            subscribers.notifyListeners(eventName, message);
        }
    }

    /**
     * 在主线程中分发事件，不带任何参数
     *
     * @param eventName 事件名称
     */
    public void dispatchOnMainThread(String eventName) {
        this.dispatchEventOnMainThread(eventName, null);
    }

    /**
     * 在主线程中分发消息，带有消息体。调用该方法会阻塞当前线程，直到分发完毕。
     *
     * @param eventName 事件名称
     * @param message   分发的对象
     */
    public void dispatchEventOnMainThread(final String eventName, final KeyEventInfo message) {
        runOnMainThread(
                new Runnable() {
                    @Override
                    public void run() {
                        dispatchEvent(eventName, message);
                    }
                }
        );
    }

    /**
     * Listener set for one event name; only EventBus2 creates it, through the private constructor.
     */
    class ListenerList {

        private final List<EventListener2> listeners = new ArrayList<>();

        private ListenerList() {
        }

        void addListener(EventListener2 eventListener) {
            synchronized (this.listeners) {
                // contains uses equals, so a listener equal to one already present is not added
                // twice.
                if (eventListener != null && !this.listeners.contains(eventListener)) {
                    this.listeners.add(eventListener);
                }
            }
        }

        void notifyListeners(String key, KeyEventInfo message) {
            EventListener2[] snapshot;
            synchronized (this.listeners) {
                // Copies under the lock, then calls listeners outside it. Changes during the loop
                // affect only later dispatches, and an exception from one listener skips the rest.
                snapshot = new EventListener2[this.listeners.size()];
                this.listeners.toArray(snapshot);
            }
            for (EventListener2 listener : snapshot) {
                listener.onEvent(key, message);
            }
        }

        boolean isEmpty() {
            synchronized (this.listeners) {
                return this.listeners.isEmpty();
            }
        }

        boolean hasListener(EventListener2 listener) {
            synchronized (this.listeners) {
                return this.listeners.contains(listener);
            }
        }

        boolean removeListener(EventListener2 listener) {
            synchronized (this.listeners) {
                return this.listeners.remove(listener);
            }
        }

    }
}
