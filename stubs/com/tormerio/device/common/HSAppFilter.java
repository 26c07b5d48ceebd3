// Stands in for the outside device SDK's com.tormerio.device.common.HSAppFilter: package-exclusion
// rules for the SDK's app scans. applyDefaultRules() leaves out the calling app, the keyboard in
// use and the home-screen apps.
package com.tormerio.device.common;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class HSAppFilter {

    private final Set<String> excluded = new HashSet<>();

    public HSAppFilter() {
    }

    public void applyDefaultRules() {
        Application app = currentApplication();
        excluded.add(app.getPackageName());
        String ime = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (!TextUtils.isEmpty(ime)) {
            excluded.add(ime.split("/")[0]);
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(home, 0)) {
            excluded.add(info.activityInfo.packageName);
        }
    }

    public boolean isFiltered(String packageName) {
        return excluded.contains(packageName);
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
