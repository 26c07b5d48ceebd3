package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

/**
 * The entry of a deep shortcut's activity: its label and icon come from the activity the shortcut
 * opens (or, when the package manager does not know it, from its component's names).
 */
public class ShortcutEntry extends AppEntry {

    public ShortcutEntry(ComponentName component, BindOptions user, Context context) {
        super(context, resolve(component, context), user);
    }

    private static ResolveInfo resolve(ComponentName component, Context context) {
        ResolveInfo info = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).setComponent(component), 0);
        if (info != null && info.activityInfo != null) {
            return info;
        }
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = component.getPackageName();
        activity.name = component.getClassName();
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = component.getPackageName();
        info = new ResolveInfo();
        info.activityInfo = activity;
        return info;
    }
}
