package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

/** Theme packages: the built-in theme is the app itself (or no package). */
public class ThemePackageUtils {
    public static boolean isBuiltInTheme(String packageName) {
        return TextUtils.isEmpty(packageName) || packageName.equals(AppContextHolder.context.getPackageName());
    }
}
