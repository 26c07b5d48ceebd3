/*
 * Forwards lifecycle events to a LifecycleRegistry built for the owner, posting each one at the
 * front of the handler's queue. Before posting, dispatch runs any earlier task still waiting, so
 * events reach the registry in call order even when the queue has not drained.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;

public class LifecycleDispatcher {
    private final LifecycleRegistry observer;
    private final Handler handler;
    private EventTask pendingTask;

    public LifecycleDispatcher(LifecycleOwner p) {
        observer = new LifecycleRegistry(p);
        // Handler() binds to the constructing thread's Looper, so this object must be built on a
        // thread that has one.
        handler = new Handler();
    }

    private void dispatch(Lifecycle.Event event) {
        if (pendingTask != null) {
            pendingTask.run();
        }
        pendingTask = new EventTask(observer, event);
        handler.postAtFrontOfQueue(pendingTask);
    }

    static class EventTask implements Runnable {
        private boolean done = false;
        private final LifecycleRegistry observer;
        final Lifecycle.Event event;

        EventTask(LifecycleRegistry observer, Lifecycle.Event event) {
            this.observer = observer;
            this.event = event;
        }

        @Override
        public void run() {
            // The done flag makes each task act once, whether dispatch flushed it early or the
            // handler runs it later.
            if (!done) {
                observer.handleLifecycleEvent(event);
                done = true;
            }
        }
    }

    public void onCreate() {
        dispatch(Lifecycle.Event.ON_CREATE);
    }

    public void onStart() {
        dispatch(Lifecycle.Event.ON_START);
    }

    public void onRestart() {
        dispatch(Lifecycle.Event.ON_START);
    }

    public void onStopAndDestroy() {
        dispatch(Lifecycle.Event.ON_STOP);
        dispatch(Lifecycle.Event.ON_DESTROY);
    }

    public Lifecycle getLifecycle(){
        return observer;
    }
}
