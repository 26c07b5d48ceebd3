/*
 * Runs a callback once a set of views has been laid out, using static state, so a new
 * runWhenLaidOut call replaces any earlier pending wait. runWhenLaidOut stores the views, the
 * callback and a countdown, then posts checkRunnable. That runnable counts views that already have
 * a size at once and hooks a one-shot pre-draw listener on the rest, each of which calls
 * onViewReady. When the countdown reaches zero the callback runs and the state clears, and cancel
 * drops the posted check and the stored state.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

class LayoutWaiter {

    /**
     * The no-argument Handler binds to the looper of the thread that initializes this class, so
     * checkRunnable runs on that thread.
     */
    private static Handler handler = new Handler();
    private static View[] views;
    private static Runnable callback;
    /**
     * Views not yet seen with a size; set to views.length and decremented once per view that
     * becomes ready.
     */
    private static int remaining;

    /**
     * View has been laid out.
     */
    static void onViewReady() {
        decrementAndNotify();
    }

    static private boolean ready = false;

    /**
     * Queue a runnable to execute after given views have been laid out.
     */
    static void runWhenLaidOut(final Runnable the_runnable, final View... the_views) {
        new TaskRunner() {
            @Override
            public Object doTask() throws Exception {
                if (ready) {
                    the_runnable.run();
                } else if (the_views != null) {
                    LayoutWaiter.views = the_views;
                    callback = the_runnable;
                    // For example three views give remaining = 3, and the callback fires on the
                    // third onViewReady.
                    remaining = views.length;
                    handler.post(checkRunnable);
                }
                return null;
            }}.execute();
    }

    /**
     * Returns true if something may be pending.
     */
    static boolean isPending() {
        // True from the moment runWhenLaidOut stores state until the callback fires or cancel
        // clears it.
        return (views != null || callback != null);
    }

    /**
     * Cancel the pending runnable.
     */
    static void cancel() {
        new TaskRunner() {
            @Override
            public Object doTask() throws Exception {
                // Removing the queued check stops it from hooking new listeners; listeners already
                // hooked stay attached and, when they fire, only decrement remaining because
                // callback is null.
                handler.removeCallbacks(checkRunnable);
                views = null;
                callback = null;
                return null;
            }}.execute();
    }

    private static void decrementAndNotify() {
        --remaining;
        // The equality test means extra readiness calls that push remaining below zero do not run
        // the callback again.
        if (remaining == 0 && callback != null) {
            callback.run();
            callback = null;
            views = null;
        }
    }

    private static final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            new TaskRunner() {
                @Override
                public Object doTask() throws Exception {
                    // State cleared before the check ran means there is nothing to wait for, so
                    // cancel also removes any further queued check.
                    if (views == null) {
                        cancel();
                    } else {
                        for (final View view: views) {
                            // A view with a nonzero width or height counts as laid out now; a 0x0
                            // view waits for its next pre-draw.
                            if (view.getHeight() > 0 || view.getWidth() > 0) {
                                onViewReady();
                            } else {
                                view.getViewTreeObserver().addOnPreDrawListener(
                                        new ViewTreeObserver.OnPreDrawListener() {
                                            @Override
                                            public boolean onPreDraw() {
                                                // The listener removes itself first so each view
                                                // decrements the count at most once, and returning
                                                // true lets the draw proceed.
                                                view.getViewTreeObserver().removeOnPreDrawListener(this);
                                                onViewReady();
                                                return true;
                                            }
                                        });
                            }
                        }
                    }
                    return null;
                }}.execute();
        }
    };
}
