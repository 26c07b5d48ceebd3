package com.brileto.color.phone.ringtone.flash;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.applock.lockscreen.AppLockFloatWindow;
import com.brileto.color.phone.ringtone.flash.applock.lockscreen.LockScreenDialogFloatWindow;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Watches which app comes to the front (usage events, polled while app lock is on) and shows the
 * lock window over a locked app until its password is entered. An unlocked app stays unlocked until
 * another app comes to the front or the screen locks.
 */
public class AppLockManager {

    static final long POLL_INTERVAL = 500;

    private static AppLockManager sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> unlockedApps = new HashSet<>();
    private AppLockFloatWindow floatWindow;
    private final Map<Integer, LockScreenDialogFloatWindow> dialogWindows = new HashMap<>();
    private String foregroundPackage;
    private long lastQueryTime;
    private int unlockedSession = -1;
    private boolean watching;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            if (watching) {
                handler.postDelayed(this, POLL_INTERVAL);
            }
        }
    };

    public static synchronized AppLockManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppLockManager();
        }
        return sInstance;
    }

    public static AppLockManager get() {
        return getInstance();
    }

    /** The application the install watcher is registered with (a new process has a new one). */
    private Context watchingInstalls;

    /**
     * A newly installed app (not an update) while app lock is on: the guide offers to lock it
     * ("Lock this newly installed app?", GuideType.APP_LOCK_GUIDE_APP_INSTALL).
     */
    private void watchInstalls() {
        if (watchingInstalls == AppContextHolder.context || AppContextHolder.context == null) {
            return;
        }
        watchingInstalls = AppContextHolder.context;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        AppContextHolder.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                if (pkg == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                        || !AppLockProvider.isAppLockEnabled() || AppLockProvider.isLocked(pkg)
                        || context.getPackageManager().getLaunchIntentForPackage(pkg) == null) {
                    return;
                }
                GuideManager.getInstance().show(context, GuideManager.GuideType.APP_LOCK_GUIDE_APP_INSTALL,
                        AppContext.getInstance().getLabelResolver().getDisplayInfo(pkg));
            }
        }, filter);
        AppContextHolder.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The screen locked: unlocked apps lock again, the front app is checked anew.
                unlockedApps.clear();
                foregroundPackage = null;
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    /** Starts watching the front app when app lock is on and apps are locked, else stops. */
    public void refresh() {
        watchInstalls();
        boolean shouldWatch = AppLockProvider.isAppLockEnabled() && !AppLockProvider.getLockedApps().isEmpty();
        if (shouldWatch && !watching) {
            watching = true;
            lastQueryTime = System.currentTimeMillis() - POLL_INTERVAL;
            handler.post(pollTask);
        } else if (!shouldWatch && watching) {
            watching = false;
            handler.removeCallbacks(pollTask);
        }
    }

    /** Reads the usage events since the last check and locks the app now in front if needed. */
    void checkForeground() {
        Context context = AppContextHolder.context;
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return;
        }
        long now = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(lastQueryTime, now);
        lastQueryTime = now;
        String top = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                top = event.getPackageName();
            }
        }
        if (top != null) {
            onForegroundChanged(top);
        }
    }

    /** An app came to the front. */
    public void onForegroundChanged(String packageName) {
        if (packageName.equals(foregroundPackage)) {
            return;
        }
        foregroundPackage = packageName;
        if (LockStateManager.getCurrentUserId() != unlockedSession) {
            unlockedApps.clear();
            unlockedSession = LockStateManager.getCurrentUserId();
        }
        // Leaving an app locks it again.
        unlockedApps.retainAll(java.util.Collections.singleton(packageName));
        if (packageName.equals(AppContextHolder.context.getPackageName())) {
            return;
        }
        if (AppLockProvider.isLockingPaused() || packageName.equals(AppLockProvider.getIgnoredPackage())) {
            return;
        }
        if (AppLockProvider.isAppLockEnabled() && AppLockProvider.isLocked(packageName)
                && !unlockedApps.contains(packageName)) {
            getFloatWindow().show(getLabel(packageName), packageName);
        }
    }

    private CharSequence getLabel(String packageName) {
        PackageManager pm = AppContextHolder.context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info);
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /** The lock window, made once and shared by its hosts. */
    public AppLockFloatWindow getFloatWindow() {
        if (floatWindow == null) {
            floatWindow = (AppLockFloatWindow) LayoutInflater.from(AppContextHolder.context)
                    .inflate(R.layout.app_lock_float_window, null);
        }
        return floatWindow;
    }

    /** The lock-screen dialog window of the type, made once and shared by its hosts. */
    public LockScreenDialogFloatWindow getDialogWindow(int type) {
        LockScreenDialogFloatWindow window = dialogWindows.get(type);
        if (window == null) {
            window = new LockScreenDialogFloatWindow(AppContextHolder.context);
            dialogWindows.put(type, window);
        }
        return window;
    }

    /** The password was entered for this app: it stays open until it leaves the front. */
    public void unlockApp(String packageName) {
        unlockedApps.add(packageName);
        unlockedSession = LockStateManager.getCurrentUserId();
    }

    public boolean isUnlocked(String packageName) {
        return unlockedApps.contains(packageName);
    }

    /** The cover colour of a locked app; 0: no app has its own, the default cover is used. */
    public int getBackgroundColor(String packageName) {
        return 0;
    }
}
