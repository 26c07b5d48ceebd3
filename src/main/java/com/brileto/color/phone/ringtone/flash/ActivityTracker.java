/*
 * Tracks the app's activities as a registered ActivityLifecycleCallbacks. Create and destroy
 * events keep a reference to the created Launcher and bump daily counters. Start and stop events
 * keep per-screen started counts and a list of started classes. Resume and pause events keep the
 * foreground activity and crash-report keys. Triggers registered through registerTrigger are
 * re-evaluated on each start and stop of one of their classes, firing onActivate when the first
 * matching class starts and onDeactivate when none of them remain started. getInstance reaches the
 * tracker through the application object, so the application context must be a
 * LauncherApplication.
 */
package com.brileto.color.phone.ringtone.flash;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.eltaria.assistant.ui.CallIdleAlertActivity;
import com.brileto.color.phone.ringtone.flash.boost.BoostActivity;
import com.brileto.color.phone.ringtone.flash.notification.SettingsFeatureActivity;
import com.brileto.color.phone.ringtone.flash.weather.WeatherActivity;
import com.tormerio.chargingimprover.ChargingImproverActivity;
import com.calbefen.notification.NotificationMessageAlertActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.ads.base.QuietInterstial.BackgroundActivity;
import net.vallara.ads.interstitialad.ExpressInterstitial.AcbExpressInterstitalQuietActivity;
import net.vallara.ads.interstitialad.ExpressInterstitial.AcbExpressInterstitialActivity;
import net.vallara.ads.interstitialad.NativeInterstitial.AcbNativeInterstitalQuietActivity;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = ActivityTracker.class.getSimpleName();


    /**
     * Set on resume and cleared on pause, so it is null while no activity of this app is resumed.
     */
    private Activity currentActivity;
    private String currentActivityName;
    /**
     * Start counters, raised in onActivityStarted and lowered in onActivityStopped, so each holds
     * how many instances of its type are currently started; isBoostStarted and
     * isNotificationActive test theirs for a value above zero.
     */
    private int launcherCount;
    private int weatherCount;
    private int boostCount;
    private int settingsCount;
    private int notificationCount;

    /**
     * Holds the most recently started Launcher and is cleared on any Launcher stop, which is what
     * isLauncherStopped reports, independent of launcherCount.
     */
    private Launcher startedLauncher;
    private Launcher createdLauncher;
    /**
     * Keyed by exact activity class; a trigger listing several classes is stored under each of
     * them, and a later registration for the same class replaces the earlier entry.
     */
    private Map<Class, Trigger> triggers = new HashMap<Class, Trigger>();

    /**
     * Last state reported per trigger key; a missing key counts as inactive, so the first match
     * after registration fires onActivate.
     */
    private Map<String, Boolean> triggerStates = new HashMap<String, Boolean>();
    private long lastStopTime;
    /**
     * One entry per started activity, duplicates included, so when two instances of a class are
     * started, stopping one removes a single entry and the class still matches.
     */
    private List<Class> startedClasses = new ArrayList<Class>(2);

    static class Trigger {
        private String key;
        private TriggerListener listener;
        private Class classes[];

        private Trigger(String key, TriggerListener listener, Class... classes) {
            this.key = key;
            this.listener = listener;
            this.classes = classes;
        }

        /**
         * Uses List.contains, so only exact class equality counts; a subclass of a listed class
         * does not match.
         */
        private boolean matches(List<Class> started) {
            boolean matches = false;
            for (Class c : classes) {
                if (started.contains(c)) {
                    matches = true;
                    break;
                }
            }
            return matches;
        }

        private void activate() {
            listener.onActivate(this.key);
        }

        private void deactivate() {
            listener.onDeactivate(this.key);
        }
    }

    public interface TriggerListener {
        void onActivate(String key);

        void onDeactivate(String key);
    }

    public static ActivityTracker getInstance() {
        return ((LauncherApplication) AppContext2.getContext().getApplicationContext()).getActivityTracker();
    }

    public Launcher getStartedLauncher() {
        return startedLauncher;
    }

    public Launcher getCreatedLauncher() {
        return createdLauncher;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean isBoostStarted() {
        return boostCount > 0;
    }

    public boolean isNotificationActive() {
        return notificationCount > 0;
    }

    public boolean isLauncherStopped() {
        return startedLauncher == null;
    }

    /**
     * Registers a trigger that is activated while any of the given activity classes is started.
     */
    void registerTrigger(TriggerListener listener, String key, Class... classes) {
        // A separate Trigger is built for each class, but all carry the same key and class list,
        // so their state is shared through triggerStates.
        for (Class clazz : classes) {
            triggers.put(clazz, new Trigger(key, listener, classes));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.verbose(TAG, "Activity create: " + activity);
        // createdLauncher keeps the latest created Launcher until a Launcher is destroyed.
        if (activity instanceof Launcher) {
            createdLauncher = (Launcher) activity;
            DailyCounters.trackLauncherOpen();
        }
        if (activity instanceof CallIdleAlertActivity) {
            DailyCounters.trackCallAssistantShown();
        }
        if (activity instanceof ChargingImproverActivity) {
            DailyCounters.trackChargingImproverShown();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.verbose(TAG, "Activity start: " + activity);
        Class clazz = activity.getClass();
        // The class is added before updateTrigger so the new start is already counted when the
        // trigger is evaluated.
        startedClasses.add(clazz);
        updateTrigger(clazz);

        if (activity instanceof Launcher) {
            launcherCount++;
            startedLauncher = (Launcher) activity;
            Logger.verbose(TAG, "Launcher started: " + launcherCount);
        }
        if (activity instanceof WeatherActivity) {
            weatherCount++;
            Logger.verbose(TAG, "WeatherActivity started: " + weatherCount);
        }
        if (activity instanceof SettingsFeatureActivity){
            settingsCount++;
            Logger.verbose(TAG, "SettingsFeatureActivity started: " + settingsCount);
        }
        if (activity instanceof BoostActivity) {
            boostCount++;
            Logger.verbose(TAG, "BoostActivity started: " + boostCount);
        }
        if (activity instanceof com.calbefen.notification.NotificationMessageAlertActivity) {
            notificationCount++;
        }
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        Logger.verbose(TAG, "Activity resume: " + activity);
        currentActivity = activity;
        // Kept so onActivityPaused can report it as the last resumed activity after
        // currentActivity is cleared.
        currentActivityName = activity.getClass().getCanonicalName();

        // Failures from CrashReporter are swallowed so they can never interrupt the resume
        // callback.
        try {
            CrashReporter.setKey("current_activity", activity.getClass().getCanonicalName());
        } catch (Throwable t) {

        }

        PreferenceStore prefs = PreferenceStore.getPreferences(AppContext.PREFS_MAIN);
        String key = "pref_key_daily_first_resume_activity";
        long lastUnlockTime = LockStateManager.getLastUnlockTime();
        // The analytics branch runs only when the last unlock was not today and daysBetween
        // reports at least one day since the stored last resume time.
        boolean otherDay = !DateUtils2.isSameDay(System.currentTimeMillis(), lastUnlockTime);
        if (otherDay) {
            long lastResumeTime = prefs.getLong(key, 0L);
            if (DateUtils2.daysBetween(System.currentTimeMillis(), lastResumeTime) > 0) {
                // Runs on a background thread; the first event is logged only when this app is not
                // the default launcher, the second is logged every time, with the permission and
                // SIM type added.
                ThreadUtils.execute(() -> {
                    if (!SafeMode.isDefaultLauncher()) {
                        Analytics.logEvent("NonDefaultLauncher_Analysis", true, "type", activity.getClass().getSimpleName());
                    }

                    String type;
                    if (SafeMode.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                        type = SafeMode.hasSimCard(AppContext2.getContext()) ? "Permission_SIM" : "Permission_NonSIM";
                    } else {
                        type = "NonPermission";
                    }
                    Analytics.logEvent("NonDefaultLauncher_Analysis", true, "type", activity.getClass().getSimpleName(), "permissiontype", type);

                });
            }
        }
        // Written on every resume, not only when logging, so the next check compares against the
        // most recent resume.
        prefs.putLong(key, System.currentTimeMillis());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.verbose(TAG, "Activity pause: " + activity);
        currentActivity = null;
        try {
            CrashReporter.setKey("current_activity", "no resumed activity");
            CrashReporter.setKey("last_resumed_activity", currentActivityName);
        } catch (Throwable t) {

        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.verbose(TAG, "Activity stopped: " + activity);

        Class clazz = activity.getClass();
        // clazz is an object, so List.remove(Object) removes just the first equal entry.
        startedClasses.remove(clazz);
        updateTrigger(clazz);

        if (activity instanceof Launcher) {
            lastStopTime = System.currentTimeMillis();
            launcherCount--;
            startedLauncher = null;
            Logger.verbose(TAG, "Launcher stopped: " + launcherCount);
        }
        if (activity instanceof WeatherActivity) {
            weatherCount--;
            Logger.verbose(TAG, "WeatherActivity stopped: " + weatherCount);
        }
        if (activity instanceof SettingsFeatureActivity) {
            settingsCount--;
            Logger.verbose(TAG, "SettingsFeatureActivity stopped: " + settingsCount);
        }
        if (activity instanceof BoostActivity) {
            boostCount--;
            Logger.verbose(TAG, "BoostActivity stopped: " + boostCount);
        }
        if (activity instanceof com.calbefen.notification.NotificationMessageAlertActivity) {
            notificationCount--;
        }
        // The listed ad interstitial activities are finished as soon as they stop.
        if (activity instanceof BackgroundActivity ||
                activity instanceof AcbNativeInterstitalQuietActivity ||
                activity instanceof AcbExpressInterstitialActivity ||
                activity instanceof AcbExpressInterstitalQuietActivity) {
            activity.finish();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.verbose(TAG, "Activity save instance state: " + activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.verbose(TAG, "Activity destroy: " + activity);

        // Destroying a Launcher dismisses dialogs through BaseDialog.dismissAllInternal and clears
        // the created reference.
        if (activity instanceof Launcher) {
            BaseDialog.dismissAllInternal();
            createdLauncher = null;
        }
    }

    /**
     * Notifies only on a state change: with a trigger over A and B, starting A fires onActivate,
     * starting B fires nothing, stopping A fires nothing while B is started, and stopping B fires
     * onDeactivate.
     */
    private void updateTrigger(Class clazz) {
        Trigger trigger = triggers.get(clazz);
        if (trigger != null) {
            Boolean active = triggerStates.get(trigger.key);

            boolean lastState = false;
            if (active == null) {
                lastState = false;
            } else {
                lastState = active.booleanValue();
            }
            boolean newState = trigger.matches(startedClasses);

            if (!lastState && newState) {
                triggerStates.put(trigger.key, true);
                trigger.activate();
            }

            if (lastState && !newState) {
                triggerStates.put(trigger.key, false);
                trigger.deactivate();
            }
        }
    }

}
