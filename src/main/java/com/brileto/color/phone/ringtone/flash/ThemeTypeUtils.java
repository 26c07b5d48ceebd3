package com.brileto.color.phone.ringtone.flash;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/** Kinds of the packages the theme screens apply. */
public class ThemeTypeUtils {

    /** A package that brings a (live) wallpaper service: applied as a wallpaper, not a launcher theme. */
    public static boolean isWallpaper(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = AppContextHolder2.getContext().getPackageManager();
        Intent intent = new Intent("android.service.wallpaper.WallpaperService").setPackage(packageName);
        return !pm.queryIntentServices(intent, 0).isEmpty();
    }
}
