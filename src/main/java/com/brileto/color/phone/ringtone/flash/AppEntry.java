/*
 * Wraps one ResolveInfo from the package manager together with the Context used to query it and
 * the BindOptions it was listed under. Component name, package and application info are read
 * straight from the resolved activity. The label, the icon and the first install time are fetched
 * from the package manager again on every call, so these calls cost a lookup each time.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * One launchable activity of an app (MAIN/LAUNCHER), as the package manager reports it.
 */
public class AppEntry {

    private final Context context;
    private final ResolveInfo resolveInfo;
    /**
     * Stored as given, even when null; getUser hands it back unchanged.
     */
    private final BindOptions user;

    public AppEntry(Context context, ResolveInfo resolveInfo, BindOptions user) {
        this.context = context;
        this.resolveInfo = resolveInfo;
        this.user = user;
    }

    public ComponentName getComponentName() {
        ActivityInfo ai = resolveInfo.activityInfo;
        return new ComponentName(ai.packageName, ai.name);
    }

    public String getPackageName() {
        return resolveInfo.activityInfo.packageName;
    }

    public BindOptions getUser() {
        return user;
    }

    public CharSequence getLabel() {
        CharSequence label = resolveInfo.loadLabel(context.getPackageManager());
        // An activity without a loadable label is shown under its package name.
        return label == null ? resolveInfo.activityInfo.packageName : label;
    }

    public Drawable getIcon(int density) {
        return resolveInfo.loadIcon(context.getPackageManager());
    }

    public ApplicationInfo getApplicationInfo() {
        return resolveInfo.activityInfo.applicationInfo;
    }

    public long getFirstInstallTime() {
        try {
            // Gives 0 when the package manager no longer knows the package, so a sort by install
            // time puts such an entry first.
            return context.getPackageManager().getPackageInfo(resolveInfo.activityInfo.packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
