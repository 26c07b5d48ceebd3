package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps of a package list in the remote config (e.g. Application.NotificationLocalApps:
 * ["com.whatsapp", ...]), in the list's order; packages that are not installed are skipped.
 */
public class AppListProvider {

    public static List<ApplicationInfo> getApplications(Context context, int max, String... configPath) {
        List<ApplicationInfo> apps = new ArrayList<>();
        List<?> packages = RemoteConfig.getList(configPath);
        if (packages == null) {
            return apps;
        }
        PackageManager pm = context.getPackageManager();
        for (Object entry : packages) {
            if (apps.size() >= max) {
                break;
            }
            if (!(entry instanceof String)) {
                continue;
            }
            try {
                apps.add(pm.getApplicationInfo((String) entry, 0));
            } catch (PackageManager.NameNotFoundException e) {
                // Not installed.
            }
        }
        return apps;
    }
}
