package com.brileto.color.phone.ringtone.flash;

import android.app.Application;
import android.content.Context;

/**
 * The launcher's app state: the application context, the icon cache, the model writer of the
 * favourites database and the names of the app's preference files. One instance per process.
 */
public class AppContext {

    public static final String PREFS_MAIN = "launcher.prefs";
    public static final String PREFS_PROMOTION = "launcher.promotion.prefs";
    public static final String PREFS_ADS = "launcher.ads.prefs";
    public static final String PREFS_BATTERY = "launcher.battery.prefs";
    public static final String PREFS_RESULT_PAGE = "launcher.result.page.prefs";
    public static final String defaultPrefsName = "launcher.default.prefs";
    public static final String searchPrefsName = "launcher.search.prefs";
    public static final String newsPrefsName = "launcher.news.prefs";
    public static final String altPrefsName = "launcher.search.alt.prefs";

    /** The application context, taken from the running process when the class loads. */
    public static Context context = currentApplication();
    public static Context appContext = context;
    public static Context applicationContext = context;

    private static AppContext instance;

    /** The user profile the launcher runs in. */
    public static class Profile {
        /** Android's per-user uid range. */
        private static final int PER_USER_RANGE = 100000;

        public final int userId;

        Profile(int userId) {
            this.userId = userId;
        }

        public static Profile current() {
            return new Profile(android.os.Process.myUid() / PER_USER_RANGE);
        }
    }

    private final AppLabelResolver iconCache;
    private final ItemBinder itemBinder;
    private RecentAppsLoader recentAppsLoader;

    private AppContext(Context context) {
        iconCache = new AppLabelResolver(context);
        itemBinder = new ItemBinder(context);
    }

    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext(getContext());
        }
        return instance;
    }

    public static synchronized AppContext getInstanceOrNull() {
        return instance;
    }

    public static Context getContext() {
        if (context == null) {
            setContext(currentApplication());
        }
        return context;
    }

    public static Context get() {
        return getContext();
    }

    static void setContext(Context c) {
        if (c != null) {
            context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
            appContext = context;
            applicationContext = context;
        }
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (Throwable t) {
            return null;
        }
    }

    /** This app's package info (version code and name). */
    public static android.content.pm.PackageInfo getPackageInfo() {
        Context c = getContext();
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return new android.content.pm.PackageInfo();
        }
    }

    /** Whether a live wallpaper service class is one of this app's theme (3D / live) wallpapers. */
    public static boolean isThemeWallpaper(String serviceClassName) {
        Context c = getContext();
        return serviceClassName != null && c != null && serviceClassName.startsWith(c.getPackageName() + ".");
    }

    /** The label of the live wallpaper set now, or "None". */
    public static String getWallpaperName() {
        Context c = getContext();
        try {
            android.app.WallpaperInfo info = android.app.WallpaperManager.getInstance(c).getWallpaperInfo();
            if (info != null) {
                CharSequence label = info.loadLabel(c.getPackageManager());
                return label == null ? info.getServiceName() : label.toString();
            }
        } catch (RuntimeException ignored) {
            // No wallpaper service.
        }
        return "None";
    }

    private volatile WallpaperType wallpaperType = WallpaperType.STATIC;

    /** Reads which kind of wallpaper is set now: still, one of this app's live ones, or another live one. */
    public void initWallpaper() {
        Context c = getContext();
        WallpaperType type = WallpaperType.STATIC;
        try {
            android.app.WallpaperInfo info = android.app.WallpaperManager.getInstance(c).getWallpaperInfo();
            if (info != null) {
                type = isThemeWallpaper(info.getServiceName()) ? WallpaperType.LAUNCHER_LIVE : WallpaperType.OTHER_LIVE;
            }
        } catch (RuntimeException ignored) {
            // No wallpaper service.
        }
        wallpaperType = type;
    }

    /** The kind of wallpaper found by the last initWallpaper. */
    public WallpaperType getWallpaperType() {
        return wallpaperType;
    }

    public Profile getProfile() {
        return Profile.current();
    }

    public AppLabelResolver getIconCache() {
        return iconCache;
    }

    public AppLabelResolver getLabelResolver() {
        return iconCache;
    }

    public AppLabelResolver getAppLabelResolver() {
        return iconCache;
    }

    public AppLabelResolver getDefaultStyle() {
        return iconCache;
    }

    /** The installed launchable apps (other than this one), as the app drawer lists them. */
    public AppEntryList getAppInfos() {
        AppEntryList list = new AppEntryList(iconCache, null);
        Context ctx = getContext();
        for (AppEntry entry : ShortcutLoader.getInstance(ctx).getActivityList(null, BindOptions.getDefault())) {
            if (!ctx.getPackageName().equals(entry.getComponentName().getPackageName())) {
                list.addAppIfVisible(new AppInfo(ctx, entry, entry.getUser(), iconCache), true);
            }
        }
        return list;
    }

    /** The drawer's apps, each with the time it was last used when usage access is granted. */
    public AppEntryList getAppList() {
        AppEntryList list = getAppInfos();
        getUsageTracker().fillLastUsedTimes(list.getAll());
        return list;
    }

    /** The launch history's recent and often used apps (the smart assistant's suggestions). */
    public synchronized RecentAppsLoader getRecentAppsLoader() {
        if (recentAppsLoader == null) {
            recentAppsLoader = new RecentAppsLoader(getContext());
        }
        return recentAppsLoader;
    }

    public AppUsageTracker getUsageTracker() {
        return AppUsageTracker.getInstance();
    }

    /** The icon pack chosen in the icon settings, or null when none is installed and chosen. */
    public IconPack getIconPack() {
        String pkg = getContext().getSharedPreferences(IconPackManager.PREFS, Context.MODE_PRIVATE).getString("icon_pack", null);
        if (pkg == null) {
            return null;
        }
        try {
            android.content.pm.PackageManager pm = getContext().getPackageManager();
            return new IconPack(pkg, String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0))));
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public IconPackManager getIconPackManager() {
        return new IconPackManager(iconCache);
    }

    /** The first loading (the welcome's loading page) is over. */
    public void markLoaded() {
        getContext().getSharedPreferences(PREFS_MAIN, Context.MODE_PRIVATE).edit().putBoolean("first_loading_done", true).apply();
    }

    public ItemBinder getItemBinder() {
        return itemBinder;
    }

    /** Frees the caches (process end). */
    public synchronized void release() {
        iconCache.clear();
        instance = null;
    }

    /** The feature shortcuts' remote icon URLs (tools). */
    public FeatureIconStore getFeatureIconStore() {
        return new FeatureIconStore(getContext());
    }

    /** The theme in use (ThemeManager). */
    public ThemeConfig getCurrentTheme() {
        return ThemeManager.getInstance().getCurrentTheme();
    }

    /**
     * Applies a theme in the launcher's own process, when no customize service is bound
     * (ThemeApplier's option -1 / -2 for keeping the previous theme does not change how it applies).
     */
    public void applyTheme(String packageName, int option) {
        ThemeManager.getInstance().applyTheme(AppContextHolder.context, packageName);
    }

    private VersionUpgrader baseManager;
    private FlashFileUpgrader secondaryManager;

    /** The app's upgrade steps (preferences, components, call-flash videos), run once per update. */
    public synchronized VersionUpgrader getBaseManager() {
        if (baseManager == null) {
            baseManager = new VersionUpgrader(getContext());
        }
        return baseManager;
    }

    /** The upgrade step of the stored call-flash files, run once per update. */
    public synchronized FlashFileUpgrader getSecondaryManager() {
        if (secondaryManager == null) {
            secondaryManager = new FlashFileUpgrader(getContext());
        }
        return secondaryManager;
    }
}
