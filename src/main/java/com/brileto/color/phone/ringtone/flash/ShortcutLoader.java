/*
 * Asks the package manager for MAIN/LAUNCHER activities and wraps each result in an AppEntry for
 * the given user. One shared instance holds the application context.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the launchable activities (MAIN/LAUNCHER) of the device or of one package.
 */
public class ShortcutLoader {

    private static ShortcutLoader instance;

    private final Context context;

    private ShortcutLoader(Context context) {
        // The application context is kept so the shared instance does not hold on to an activity.
        // The passed context is used only when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ShortcutLoader getInstance(Context context) {
        // The instance is rebuilt whenever the caller's application context is a different object
        // from the cached one, compared by reference.
        if (instance == null || instance.context != (context.getApplicationContext() != null ? context.getApplicationContext() : context)) {
            instance = new ShortcutLoader(context);
        }
        return instance;
    }

    /**
     * The launchable activities of packageName, or of every package when it is null.
     */
    public List<AppEntry> getActivityList(String packageName, BindOptions user) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        List<AppEntry> entries = new ArrayList<>();
        if (infos != null) {
            for (ResolveInfo info : infos) {
                // Results without activityInfo are skipped, because an AppEntry is built from that
                // info.
                if (info.activityInfo != null) {
                    // A null user falls back to BindOptions.getDefault().
                    entries.add(new AppEntry(context, info, user == null ? BindOptions.getDefault() : user));
                }
            }
        }
        return entries;
    }

    public List<AppEntry> loadShortcuts(String packageName, BindOptions user) {
        return getActivityList(packageName, user);
    }
}
