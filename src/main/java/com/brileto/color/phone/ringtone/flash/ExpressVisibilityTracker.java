/*
 * Tracks whether an ad host view is actually seen by the user and calls back each time that answer
 * flips. Checks are triggered by pre-draw passes, by screen and user-present broadcasts, and by
 * resume and pause of the hosting activity. startTracking wires all three sources, and
 * stopTracking removes them and resets state. Each check walks a chain of conditions from screen
 * power through window attachment, ancestor visibility and on-screen area to the activity's
 * resumed flag. Checks are throttled to one per 500 ms window, with a single replay for requests
 * that arrive inside it.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.reflect.Field;

public class ExpressVisibilityTracker implements BroadcastListener
{
    private AdHostView hostView;
    private Activity activity;

    /**
     * -1 means unknown, 1 means visible and 0 means hidden. Unknown forces the next check to fire
     * the callback whatever it finds.
     */
    private int lastVisible = -1;
    /**
     * Gates checkVisibility, so checks already posted before stopTracking return early once it is
     * false.
     */
    private volatile boolean listening = false;

    /**
     * Runs before each frame drawn in the host view's tree, so scrolling and layout changes lead
     * to a check.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            scheduleVisibilityCheck();
            return true;
        }
    };

    interface VisibilityCallback
    {
        void onVisibilityChanged();
    }

    private VisibilityCallback callback;

    /**
     * Non-null while the 500 ms throttle window is open.
     */
    private DelayedRunner pendingTask;

    /**
     * Set when a check is requested while the window is open; the end of the window replays one
     * check.
     */
    private boolean pendingRecheck;

    /**
     * Resolves the host activity at construction. If neither the view's context nor any ancestor's
     * leads to an activity, activity stays null and every check reports hidden until
     * refreshActivity finds one.
     */
    ExpressVisibilityTracker(AdHostView hostView, VisibilityCallback callback)
    {
        this.hostView = hostView;
        refreshActivity();
        this.callback = callback;
    }

    /**
     * Only resume and pause of the tracked activity trigger checks; the other lifecycle events are
     * ignored.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == ExpressVisibilityTracker.this.activity) {
                checkVisibility();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == ExpressVisibilityTracker.this.activity) {
                checkVisibility();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Posts to a later loop turn instead of checking inside the pre-draw pass, and only marks a
     * replay while the throttle window is open. new Handler() binds to the calling thread's
     * looper.
     */
    private void scheduleVisibilityCheck()
    {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (pendingTask == null) {
                    checkVisibility();
                } else {
                    pendingRecheck = true;
                }
            }
        });
    }

    /**
     * Fires the callback only on a change: with lastVisible at 1, a true result does nothing,
     * while false sets 0 and notifies. It returns before touching the window when not listening.
     * Otherwise it always restarts the 500 ms window and cancels any previous one. A replay runs
     * its own check, which opens a fresh window, before clearing pendingRecheck.
     */
    private void checkVisibility() {
        if (!listening) {
            return;
        }
        boolean isVisible = isViewVisible(hostView, activity);
        if (lastVisible == -1 || isVisible != (lastVisible == 1)) {
            AdLogger.debug("ExpressVisibleChange", "Visible Change! Visible = " + isVisible);
            lastVisible = (isVisible) ? 1 : 0;
            callback.onVisibilityChanged();
        }

        // Throttle checks; a request arriving during the delay is replayed once it ends
        if (pendingTask != null) {
            pendingTask.cancel();
        }
        pendingTask = new DelayedRunner();
        pendingTask.postDelayed(new Runnable() {
            @Override
            public void run() {
                pendingTask = null;
                if (pendingRecheck) {
                    checkVisibility();
                    pendingRecheck = false;
                }
            }
        }, 500);
    }

    /**
     * Unwraps ContextWrapper layers looking for an Activity. If the view's own context has none,
     * it climbs to the parent view and repeats, returning null at the top of the hierarchy.
     */
    private static Activity findActivity(View view) {
        Activity activity = null;

        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                return activity;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        if (activity == null) {
            if (view.getParent() != null && view.getParent() instanceof View) {
                activity = findActivity((View) view.getParent());
            }
        }

        return activity;
    }

    /**
     * Reports visible only if every check passes, in this order: activity known, root view
     * present, view VISIBLE, screen on, attached to a window, every ancestor VISIBLE, a non-empty
     * global visible rect, and the activity resumed. Each false outcome is logged with its reason
     * and the elapsed milliseconds.
     */
    private static boolean isViewVisible(View view, Activity activity) {
        long time = System.currentTimeMillis();
        if (activity == null){
            AdLogger.debug("ExpressVisibleCheck", "checkVisible() Visible = " + false + ", reason = mActivity" + ", time = "+ (System.currentTimeMillis()-time));
            return false;
        }

        if (view.getRootView() == null) {
            AdLogger.debug("ExpressVisibleCheck", "checkVisible() Visible = " + false + ", reason = getRootView" + ", time = "+ (System.currentTimeMillis()-time));
            return false;
        }

        if (view.getVisibility() != View.VISIBLE) {
            AdLogger.debug("ExpressVisibleCheck", "checkVisible() Visible = " + false + ", reason = getVisibility" + ", time = "+ (System.currentTimeMillis()-time));
            return false;
        }



        // Starts as off, so a failure to query the power service counts as not visible.
        boolean isScreenOn = false;
        try {
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            isScreenOn = pm.isScreenOn();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ErrorReporter.getInstance().report(e);
            } catch (Throwable e2) { }
        }
        if (!isScreenOn) {
            AdLogger.debug("ExpressVisibleCheck", "checkVisible() Visible = " + false + ", reason = isScreenOn"  + ", time = "+ (System.currentTimeMillis()-time));
            return false;
        }

        // The view is attached to a window when View.mAttachInfo is set
        boolean isAttachedToWindow = false;
        // Matches View's declared fields by name suffix. If no such field exists or reading it
        // fails, the view is treated as not attached.
        Field[] fields = View.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if (field.getName().endsWith("mAttachInfo")) {
                field.setAccessible(true);
                try {
                    Object value = field.get(view);
                    if (value != null) {
                        isAttachedToWindow = true;
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    try {
                        ErrorReporter.getInstance().report(e);
                    } catch (Throwable e2) { }
                }
            }
        }

        if (!isAttachedToWindow) {
            AdLogger.debug("ExpressVisibleCheck", "checkVisible() Visible = " + false + ", reason = isAttachedToWindow"  + ", time = "+ (System.currentTimeMillis()-time));
            return false;
        }

        // Climbs through parents while they are Views and stops at the first parent that is not a
        // View.
        View target = view;
        do {
            if (target.getParent() != null && target.getParent() instanceof View) {
                target = (View) target.getParent();
                if (target.getVisibility() != View.VISIBLE) {
                    AdLogger.debug("ExpressVisibleCheck", "checkVisible() Visible = " + false + ", reason = " + target + "not visible" + ", time = "+ (System.currentTimeMillis()-time));
                    return false;
                }
            } else {
                break;
            }
        } while (true);

        Rect r = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible on screen.
        boolean visible = view.getGlobalVisibleRect(r);
        if (!visible) {
            AdLogger.debug("ExpressVisibleCheck", "checkVisible() Visible = " + false + ", reason = getGlobalVisibleRect"  + ", time = "+ (System.currentTimeMillis()-time));
            return false;
        }

        // The result follows the activity's Activity.mResumed flag
        Field[] activityFields = Activity.class.getDeclaredFields();
        for (int i = 0; i < activityFields.length; i++) {
            Field field = activityFields[i];
            if (field.getName().endsWith("mResumed")) {
                field.setAccessible(true);
                try {
                    boolean resumed = (Boolean) field.get(activity);
                    AdLogger.debug("ExpressVisibleCheck", "checkVisible() Visible = " + resumed + ", reason = mResumed"  + ", time = "+ (System.currentTimeMillis()-time));
                    return resumed;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    try {
                        ErrorReporter.getInstance().report(e);
                    } catch (Throwable e2) {
                    }
                }
            }
        }

        // Reached when no field ending in mResumed could be read, which counts as hidden.
        AdLogger.debug("ExpressVisibleCheck", "checkVisible() Visible = " + false + " time = "+ (System.currentTimeMillis()-time));
        return false;
    }

    void reloadActivity()
    {
        refreshActivity();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppExecutors2.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                checkVisibility();
            }
        });
    }

    /**
     * Returns the last recorded result, which is false before the first check and after
     * stopTracking.
     */
    boolean isVisible()
    {
        return lastVisible == 1;
    }

    void refreshActivity() {
        activity = findActivity(hostView);
    }

    /**
     * Removing each listener before adding it keeps repeated calls from registering the pre-draw
     * or lifecycle callbacks twice. Screen on/off, user-present and system-dialog-close broadcasts
     * each lead to a check through onReceive.
     */
    void startTracking() {
        listening = true;

        hostView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        hostView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        ScreenReceiverRegistry.register(this, intentFilter);
        ((Application) hostView.getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        ((Application) hostView.getContext().getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Resetting lastVisible to -1 makes the first check after a restart fire the callback again.
     * Cancelling the window means no pending replay runs.
     */
    void stopTracking() {
        listening = false;
        lastVisible = -1;
        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }
        ScreenReceiverRegistry.unregister(this);
        hostView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        ((Application) hostView.getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Drops the activity reference, so every check reports hidden until refreshActivity runs
     * again.
     */
    void clearActivity()
    {
        if (activity != null) {
            activity = null;
        }
    }
}
