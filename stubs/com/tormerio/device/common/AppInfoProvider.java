// Stands in for the outside device SDK's com.tormerio.device.common.AppInfoProvider: the installed
// apps (PackageManager), one record of the asked class per app, without those the filter rejects.
package com.tormerio.device.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class AppInfoProvider {

    public static <T extends HSAppInfo> List<T> getAppInfoList(Class<T> clazz, HSAppFilter filter) {
        Application app;
        try {
            app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        PackageManager pm = app.getPackageManager();
        List<T> result = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (filter != null && filter.isFiltered(info.packageName)) {
                continue;
            }
            try {
                T item = clazz.newInstance();
                item.packageName = info.packageName;
                CharSequence label = pm.getApplicationLabel(info);
                item.appName = label != null ? label.toString() : info.packageName;
                result.add(item);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException(clazz + " needs a public no-argument constructor", e);
            }
        }
        return result;
    }
}
