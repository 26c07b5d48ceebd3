/*
 * Picks a browser package by resolving a plain http VIEW intent: first the resolved default
 * activity, then each activity from queryIntentActivities in the order PackageManager returns
 * them, keeping the first whose package also answers the custom tabs service action.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * The browser to open custom tabs in: the default browser when it offers custom tabs, else the
 * first installed browser that does; null when none does.
 */
public class BrowserPackageHelper {
    private static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    public static String getBrowserPackage(Context context) {
        PackageManager pm = context.getPackageManager();
        // The URL is only used to find activities that handle web links; its host plays no part in
        // the result.
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultInfo = pm.resolveActivity(viewIntent, 0);
        // A missing resolve result or activity info leaves defaultPackage null, so the search goes
        // straight to the full list.
        String defaultPackage = defaultInfo != null && defaultInfo.activityInfo != null
                ? defaultInfo.activityInfo.packageName : null;
        if (defaultPackage != null && supportsCustomTabs(pm, defaultPackage)) {
            return defaultPackage;
        }
        List<ResolveInfo> browsers = pm.queryIntentActivities(viewIntent, 0);
        for (ResolveInfo info : browsers) {
            if (supportsCustomTabs(pm, info.activityInfo.packageName)) {
                return info.activityInfo.packageName;
            }
        }
        return null;
    }

    private static boolean supportsCustomTabs(PackageManager pm, String packageName) {
        Intent service = new Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(packageName);
        // A package counts as supporting custom tabs when it declares a service matching the
        // action; flags 0 adds no extra query options.
        return pm.resolveService(service, 0) != null;
    }
}
