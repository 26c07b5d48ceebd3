package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.text.TextUtils;

/** Whether the user hid an app (one of its activities is in the hide-apps list). */
public class HiddenAppFilter {

    public static boolean isHidden(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        for (String hidden : HideAppsPrefs.getHiddenPackages()) {
            ComponentName cn = ComponentName.unflattenFromString(hidden);
            if (packageName.equals(hidden) || (cn != null && packageName.equals(cn.getPackageName()))) {
                return true;
            }
        }
        return false;
    }
}
