package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * Where the user is, for the ad screens that sit over the launcher: whether this app is the
 * default home (isEnabled) and whether its desktop is in front (isOnLauncher).
 */
public final class FeatureFlags3 {
    private static final FeatureFlags3 INSTANCE = new FeatureFlags3();

    private FeatureFlags3() {
    }

    public static FeatureFlags3 getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        Context context = AppContextHolder.getContext();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, 0);
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }

    public boolean isOnLauncher() {
        return Launcher.isOnDesktop();
    }
}
