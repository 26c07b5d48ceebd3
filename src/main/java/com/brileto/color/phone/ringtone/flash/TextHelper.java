package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;

import java.util.Locale;

/**
 * Text and locale helpers. The primary locale group (English) gets worded badges ("New"); every
 * other language is the secondary group.
 */
public class TextHelper {

    public static boolean isPrimaryLocale() {
        return "en".equals(Locale.getDefault().getLanguage());
    }

    public static boolean isSecondaryLocale() {
        return !isPrimaryLocale();
    }

    /**
     * The key (component and user) of this app's own home entry; an app whose key differs is
     * another app.
     */
    public static String getDefaultKey() {
        Context context = AppContext2.getContext();
        return new ComponentKey(new ComponentName(context, Launcher.class), BindOptions.getDefault()).toString();
    }

    /** The package of the theme in use; the app's own package for the built-in theme. */
    public static String getCurrentThemePackage() {
        String pkg = ThemeManager.getInstance().getCurrentThemePackage();
        return pkg == null || pkg.isEmpty() ? AppContext2.getContext().getPackageName() : pkg;
    }

    /** Themes config "OnlyUpdate": count only the configured number of new themes as new. */
    public static boolean isOnlyUpdateEnabled() {
        return ShareConfig.getBoolean(false, "Themes", "OnlyUpdate");
    }

    /** A package the theme catalogue knows. */
    public static boolean isValidTheme(String packageName) {
        return packageName != null && ThemeManager.findTheme(packageName) != null;
    }

    /** The installed themes (catalogue themes whose package is installed), with their install time. */
    public static java.util.List<ThemeConfig> loadThemes() {
        java.util.List<ThemeConfig> themes = new java.util.ArrayList<>();
        android.content.pm.PackageManager pm = AppContext2.getContext().getPackageManager();
        for (ThemeConfig theme : ThemeManager.getOnlineThemes()) {
            try {
                theme.modifiedTime = pm.getPackageInfo(theme.packageName, 0).lastUpdateTime;
                themes.add(theme);
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return themes;
    }

    /** Opens the wallpaper's preview, where the user sets it (from the app when no screen is given). */
    public static void launchWallpaper(android.app.Activity activity, com.brileto.color.phone.ringtone.flash.customize.WallpaperInfo info) {
        WallpaperPreviewActivity.start(activity != null ? activity : AppContextHolder.context, info);
    }
}
