// Stands in for the outside device SDK's com.tormerio.device.common.HSAppFilter: which installed
// apps the cleaning and usage scans leave out. The default rules leave out this app and system
// apps that were not updated by the user.
package com.tormerio.device.common;

import android.app.AppGlobals;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class HSAppFilter {
    private boolean defaultRules;

    public HSAppFilter applyDefaultRules() {
        defaultRules = true;
        return this;
    }

    /** True when the package is left out. */
    public boolean isFiltered(String packageName) {
        if (!defaultRules) {
            return false;
        }
        Context context = AppGlobals.getInitialApplication();
        if (context == null || context.getPackageName().equals(packageName)) {
            return true;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
