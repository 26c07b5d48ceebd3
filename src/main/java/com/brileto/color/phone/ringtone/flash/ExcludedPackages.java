package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import java.util.HashSet;
import java.util.Set;

/**
 * Apps the app lock never suggests: this app, the home apps and the system settings.
 */
public class ExcludedPackages {
    public static Set<String> getPackages() {
        Context context = AppConfig.appContext();
        Set<String> packages = new HashSet<>();
        packages.add(context.getPackageName());
        packages.add("com.android.settings");
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY)) {
            packages.add(info.activityInfo.packageName);
        }
        return packages;
    }

    /** A drawable resource of this app as a bitmap. */
    public static Bitmap decodeBitmap(int resId) {
        return BitmapUtils.decodeResource(AppConfig.appContext().getResources(), resId);
    }
}
