package com.brileto.color.phone.ringtone.flash;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * Themes are separate packages: installing one opens its store page, and the theme counts as
 * downloading until its package is installed. {@link #openStore()} opens the launcher's own page
 * (to update it for a theme that needs a newer launcher).
 */
public class ThemeInstaller {

    private static final Set<String> sDownloading = new HashSet<>();

    public static void install(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return;
        }
        if (!isInstalled(packageName)) {
            sDownloading.add(packageName);
        }
        launchStore(packageName);
    }

    public static void openStore() {
        launchStore(AppContextHolder.context.getPackageName());
    }

    public static void launchStore(String packageName) {
        Context context = AppContextHolder.context;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static boolean isInstalled(String packageName) {
        try {
            AppContextHolder.context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Asked for from the store and not installed yet. */
    public static boolean isDownloading(String packageName) {
        if (sDownloading.contains(packageName) && isInstalled(packageName)) {
            sDownloading.remove(packageName);
        }
        return sDownloading.contains(packageName);
    }
}
