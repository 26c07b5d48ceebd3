/*
 * Keeps the process-wide context and a soft reference to the most recently started activity, and
 * wires the app's activity lifecycle into session tracking. init takes effect only on its first
 * call. It stores the application, initialises AdSdk, starts listening for session broadcasts and
 * registers lifecycle callbacks. On each start, activities that are not Extension instances are
 * reported to SessionMonitor, the activity becomes current, and RemoteConfig.fetch(false) runs.
 * Only the first start also runs AppStarter.start. Stops are forwarded to SessionMonitor, and a
 * destroy clears the reference when it points at the destroyed activity.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.SoftReference;

// This class is a manager who can register activity life cycle
// Also it can set context, get context, get current activity
public class AppLifecycle {

    /**
     * Set by init or setAppContext; getAppContext returns null until one of them has run.
     */
    private static Context appContext;
    private static boolean initialized = false;
    /**
     * A soft reference lets the activity be reclaimed. The field stays null until the first start;
     * after that, destroy only clears its referent and never sets it back to null.
     */
    private static SoftReference<Activity> currentActivity;

    /**
     * Returns null when no start has been seen, the activity was destroyed, or the referent was
     * collected.
     */
    public static Activity getCurrentActivity() {
        if (currentActivity != null && currentActivity.get() != null) {
            return currentActivity.get();
        }

        return null;
    }

    public static void init(final Application application) {
        // Any call after the first does nothing, so callbacks and SDK setup happen once.
        if (!initialized) {
            initialized = true;
            appContext = application;
            AdSdk.init(application);
            SessionMonitor.listenForSessionBroadcasts();

            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(final Activity activity) {
                    // Extension activities are left out of session counting but still become the
                    // current activity below.
                    if (!(activity instanceof Extension)) {
                        SessionMonitor.activityStarted(activity);
                    }

                    // The field is never reset to null, so this branch runs only on the first
                    // activity start after init, and AppStarter.start runs once per process.
                    if (currentActivity == null) {
                        currentActivity = new SoftReference<Activity>(activity);
                        PerfTrace.begin("Trace#00" + this.getClass().getSimpleName());
                        try {
                            //初始化
                            AppStarter.start(application);
                        } catch (Exception e) {
                            // A failing start is reported rather than thrown so the lifecycle
                            // callback returns normally; a failure while reporting is swallowed.
                            try {
                                ErrorReporter.getInstance().report(e);
                            } catch (Throwable e0) {
                            }
                        } finally {
                            // Runs whether or not the start throws, so every begin is matched by
                            // an end.
                            PerfTrace.end();
                        }
                        RemoteConfig.fetch(false);
                    } else {
                        currentActivity = new SoftReference<Activity>(activity);
                        RemoteConfig.fetch(false);
                    }

                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (!(activity instanceof Extension)) {
                        SessionMonitor.activityStopped(activity, activity.isFinishing());
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (currentActivity != null && currentActivity.get() != null) {
                        // Clears only when the destroyed activity is the tracked one. If B started
                        // after A, destroying A leaves B current.
                        if (activity == currentActivity.get()) {
                            currentActivity.clear();
                        }
                    }
                    ActivityTracker3.onActivityDestroyed(activity);
                    ActivityTracker3.onActivityStopped(activity);
                }
            });
        }
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * When appContext is not an Application, for example after setAppContext with an activity, the
     * cast throws; the error is reported and null is returned. A null appContext simply returns
     * null.
     */
    public static Application getApplication() {
        Application application = null;
        try {
            application = (Application) appContext;
        } catch (Throwable t) {
            try {
                ErrorReporter.getInstance().report(t);
            } catch (Throwable ignored) {
            }
        }

        return application;
    }

}
