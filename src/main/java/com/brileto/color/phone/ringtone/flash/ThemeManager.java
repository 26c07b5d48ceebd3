package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The theme catalogue, read from the "Themes" section of the app's config ({@link ShareConfig}):
 * "Items" (package name -> theme spec, see {@link ThemeConfig#load}), "Categories" (id -> category
 * spec, see {@link ThemeCategory#fromConfig}), "Campaign", "CampaignItems", "TopThemes",
 * "HintThemes", "DefaultTopId", "NewThemeCount", "MaxNotifications", "Promotion" and
 * "AppDrawerEntrance". Absent values give an empty catalogue. Also keeps the package of the
 * theme in use ("" for the built-in one).
 */
public class ThemeManager {

    private static final String PREFS = "theme_manager";
    private static final String KEY_CURRENT_THEME = "current_theme_package";

    private static ThemeManager sInstance;

    public static synchronized ThemeManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThemeManager();
        }
        return sInstance;
    }

    // Current theme

    public String getCurrentThemePackage() {
        return AppContextHolder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_CURRENT_THEME, "");
    }

    public void setCurrentThemePackage(String packageName) {
        AppContextHolder.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_CURRENT_THEME, packageName == null ? "" : packageName).apply();
    }

    /**
     * Makes the package the theme in use and announces the reload
     * ("com.honeycomb.launcher.broadcast.THEME_RELOAD_FINISHED", extra "theme_package").
     */
    public void applyTheme(Context context, String packageName) {
        setCurrentThemePackage(packageName);
        android.content.Intent intent = new android.content.Intent("com.honeycomb.launcher.broadcast.THEME_RELOAD_FINISHED");
        intent.putExtra("theme_package", packageName);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** The theme in use: its catalogue entry, or the built-in default. */
    public ThemeConfig getCurrentTheme() {
        String pkg = getCurrentThemePackage();
        return pkg.isEmpty() ? ThemeConfig.createDefault() : getTheme(pkg);
    }

    // Catalogue

    private static Map<String, ?> section(String key) {
        Map<String, ?> map = ShareConfig.getMap("Themes", key);
        return map == null ? Collections.<String, Object>emptyMap() : map;
    }

    public static ThemeConfig getTheme(String packageName) {
        return ThemeConfig.load(packageName, section("Items"));
    }

    /** The catalogue entry of a package, or null when the catalogue has none. */
    public static ThemeConfig findTheme(String packageName) {
        ThemeConfig theme = getTheme(packageName);
        return theme.isLoaded() ? theme : null;
    }

    /** Every theme of the catalogue, in the catalogue's order. */
    public static List<ThemeConfig> getOnlineThemes() {
        List<ThemeConfig> themes = new ArrayList<>();
        Map<String, ?> items = section("Items");
        int position = 0;
        for (String pkg : items.keySet()) {
            ThemeConfig theme = ThemeConfig.load(pkg, items);
            if (theme.isLoaded()) {
                theme.position = position++;
                themes.add(theme);
            }
        }
        return themes;
    }

    /** The other themes shown below a theme's detail. */
    public static List<ThemeConfig> getThemeItems(ThemeConfig theme) {
        List<ThemeConfig> themes = getOnlineThemes();
        themes.remove(theme);
        return themes;
    }

    public static List<ThemeCategory> getCategories() {
        List<ThemeCategory> categories = new ArrayList<>();
        Map<String, ?> specs = section("Categories");
        for (String id : specs.keySet()) {
            categories.add(ThemeCategory.fromConfig(getCategory(id)));
        }
        return categories;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, ?> getCategory(String categoryId) {
        Object spec = section("Categories").get(categoryId);
        return spec instanceof Map ? (Map<String, ?>) spec : Collections.<String, Object>emptyMap();
    }

    /** The campaign, or null when none is configured. */
    public static CampaignConfig getCampaignConfig() {
        Map<String, ?> map = section("Campaign");
        return map.isEmpty() ? null : CampaignConfig.fromMap(map);
    }

    public static CampaignConfig getCampaign() {
        return getCampaignConfig();
    }

    @SuppressWarnings("unchecked")
    public static List<CampaignItem> getCampaignItems() {
        List<CampaignItem> items = new ArrayList<>();
        List<?> list = ShareConfig.getList("Themes", "CampaignItems");
        if (list != null) {
            for (Object o : list) {
                if (o instanceof Map) {
                    items.add(CampaignItem.fromMap((Map<String, ?>) o));
                }
            }
        }
        return items;
    }

    private static List<String> stringList(String key) {
        List<String> ids = new ArrayList<>();
        List<?> list = ShareConfig.getList("Themes", key);
        if (list != null) {
            for (Object o : list) {
                ids.add(String.valueOf(o));
            }
        }
        return ids;
    }

    public static List<String> getTopThemeIds() {
        return stringList("TopThemes");
    }

    public static List<String> getHintThemeIds() {
        return stringList("HintThemes");
    }

    public static int getDefaultTopId() {
        return ShareConfig.getInt(-1, "Themes", "DefaultTopId");
    }

    public static int getNewThemeCount() {
        return ShareConfig.getInt(0, "Themes", "NewThemeCount");
    }

    public static int getMaxThemeNotifications() {
        return ShareConfig.getInt(0, "Themes", "MaxNotifications");
    }

    public static Map<String, ?> getThemePromotionConfig() {
        return section("Promotion");
    }

    public static Map<String, ?> getEntranceThemes() {
        return section("AppDrawerEntrance");
    }
}
