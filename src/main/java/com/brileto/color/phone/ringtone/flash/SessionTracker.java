/*
 * Counts started activities through activity lifecycle callbacks to decide when the app is in use.
 * Each start increments and each stop decrements one counter. Leaving zero opens a session and
 * returning to zero closes it. Each change notifies a copy of the listener list before posting an
 * event.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Process-wide session counter. A session starts when the first activity starts and ends when the
 * started count drops back to zero; both are posted as the app's session events
 * (hs.app.session.SESSION_START / SESSION_END).
 */
public class SessionTracker {
    /**
     * Guards against a second start notification without an end in between.
     */
    private boolean sessionStarted = false;
    private int activityCount;
    private ArrayList<StartListener> startListeners = new ArrayList<SessionTracker.StartListener>();
    private ArrayList<EndListener> endListeners = new ArrayList<SessionTracker.EndListener>();
    private static SessionTracker instance = new SessionTracker();
    private static int toolOpenCount;

    public static SessionTracker getInstance() {
        return instance;
    }

    private SessionTracker() {
    }

    /** A clean tool was opened from the clean center (CleanCenterView). */
    public static void onOpen() {
        toolOpenCount++;
    }

    /** Clean tools opened from the clean center since the process started. */
    public static int getToolOpenCount() {
        return toolOpenCount;
    }

    /**
     * Call this once: each call registers another callback object, so every start and stop would
     * then be counted once per registration.
     */
    public void register(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                SessionTracker.this.onActivityStart();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                SessionTracker.this.onActivityStop();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * startSession runs before the increment and only on the zero-to-one step. For example, a
     * count going from 0 to 1 starts a session, while 1 to 2 changes nothing else.
     */
    public void onActivityStart() {
        AppLogger2.logDebug(ServiceContext.getContext(), "onActivityStart()-start thread id = " + Thread.currentThread().getId());
        if(this.activityCount == 0) {
            this.startSession();
        }

        ++this.activityCount;
        AppLogger2.logDebug(ServiceContext.getContext(), "onActivityStart()-end, activityCounter = " + this.activityCount + ", thread id = " + Thread.currentThread().getId());
    }

    public void startSession() {
        if(this.sessionStarted) {
            AppLogger2.logWarn(ServiceContext.getContext(), "startSession(), duplicated session START!, thread id = " + Thread.currentThread().getId());
        } else {
            this.sessionStarted = true;
            AppLogger2.logDebug(ServiceContext.getContext(), "startSession(), notify session start");
            // Iterating over a copy keeps the loop intact even if the list changes during a
            // callback.
            Iterator iterator = (new ArrayList(this.startListeners)).iterator();

            while(iterator.hasNext()) {
                SessionTracker.StartListener l = (SessionTracker.StartListener)iterator.next();
                l.onSessionStart();
            }
            EventBus.post("hs.app.session.SESSION_START");

        }
    }

    /**
     * Example: A starts (1), B starts (2), A stops (1), B stops (0, and the session ends). Any
     * moment the count touches zero, even between two activities, ends the session, and the next
     * start opens a new one.
     */
    public void onActivityStop() {
        --this.activityCount;
        // An unmatched stop, for example after endSession has reset the count while activities
        // were still started, is clamped to zero and logged. Because the count is then zero,
        // endSession runs again.
        if(this.activityCount < 0) {
            this.activityCount = 0;
            AppLogger2.logError(ServiceContext.getContext(), "ERROR: activity count < 0 !!!");
        }

        if(this.activityCount == 0) {
            this.endSession();
        }

    }

    /**
     * Can be called directly, and it forces the count to zero regardless of how many activities
     * are started.
     */
    public synchronized void endSession() {
        this.activityCount = 0;
        this.sessionStarted = false;
        AppLogger2.logDebug(ServiceContext.getContext(), "endSession(), notify session end");
        Iterator iterator = (new ArrayList(this.endListeners)).iterator();

        while(iterator.hasNext()) {
            SessionTracker.EndListener l = (SessionTracker.EndListener)iterator.next();
            l.onSessionEnd();
        }
        EventBus.post("hs.app.session.SESSION_END");

    }


    public interface StartListener {
        void onSessionStart();
    }

    public interface EndListener {
        void onSessionEnd();
    }
}
