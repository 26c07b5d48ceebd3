package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A built-in feature shortcut (boost, themes, junk cleaner...): an item of type 6 that starts one of
 * the app's own features. A feature is known by an id, a key (its component is "feature"/key) and
 * the action of its shortcut intent.
 */
public class AppShortcutInfo extends ShortcutInfo2 {

    /** The package name that marks a feature component. */
    public static final String FEATURE_PACKAGE = "feature";
    static final String ACTION_PREFIX = "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_";

    /** id, key, display name, action suffix. The index in this table is not the id. */
    private static final Object[][] FEATURES = {
            {1, "boost", "Boost", "BOOST"},
            {2, "wallpaper", "Wallpaper", "HD_WALLPAPER"},
            {3, "battery", "Battery", "BATTERY"},
            {4, "junk_cleaner", "JunkCleaner", "JUNK_CLEANER"},
            {5, "boost_plus", "BoostPlus", "BOOST_PLUS"},
            {6, "emoji", "Emoji", "EMOJI"},
            {7, "call_theme", "CallTheme", "CALL_THEME"},
            {8, "app_lock", "AppLock", "APP_LOCK"},
            {9, "game_center", "GameCenter", "GAME_CENTER"},
            {10, "lucky", "Lucky", "LUCKY"},
            {11, "theme", "Theme", "THEME"},
            {12, "charging_show", "ChargingShow", "CHARGING_SHOW"},
            {13, "antivirus", "Antivirus", "ANTIVIRUS"},
            {14, "settings", "Settings", "SETTINGS"},
            {15, "all_apps", "AllApps", "ALL_APPS"},
            // More tools the menu's widget panel (MenuContentWidgets) offers for the desktop.
            {16, "data_usage", "DataUsage", "DATA_USAGE"},
            {17, "flashlight", "Flashlight", "FLASHLIGHT"},
            {18, "app_manager", "AppManager", "APP_MANAGER"},
            {19, "update", "Update", "UPDATE"},
            {20, "effects", "Effects", "EFFECTS"},
            {21, "magic_finger", "MagicFinger", "MAGIC_FINGER"},
            {22, "zmoji", "Zmoji", "ZMOJI"},
            {23, "horoscope", "Horoscope", "HOROSCOPE"},
    };

    /** Feature components (flattened short) that may be put into folders. */
    public static final Set<String> allowedKeys;

    static {
        Set<String> keys = new HashSet<>();
        for (Object[] f : FEATURES) {
            if (!"all_apps".equals(f[1]) && !"settings".equals(f[1])) {
                keys.add(new ComponentName(FEATURE_PACKAGE, (String) f[1]).flattenToShortString());
            }
        }
        allowedKeys = Collections.unmodifiableSet(keys);
    }

    public int featureId;
    public String key;
    public String itemKey;
    public int typeId;
    public int toolkitId;
    public int iconRes;
    public boolean enabled = true;
    public Intent shortcutIntent;
    public Bundle extras;

    public AppShortcutInfo() {
        itemType = ITEM_TYPE_FEATURE;
    }

    public AppShortcutInfo(AppShortcutInfo info) {
        super(info);
        featureId = info.featureId;
        key = info.key;
        itemKey = info.itemKey;
        typeId = info.typeId;
        toolkitId = info.toolkitId;
        iconRes = info.iconRes;
        enabled = info.enabled;
        shortcutIntent = info.shortcutIntent == null ? null : new Intent(info.shortcutIntent);
        extras = info.extras;
    }

    public AppShortcutInfo(Intent intent) {
        this();
        this.intent = intent;
        this.shortcutIntent = intent;
    }

    private static Object[] byId(int id) {
        for (Object[] f : FEATURES) {
            if ((Integer) f[0] == id) {
                return f;
            }
        }
        return null;
    }

    private static Object[] byName(String s) {
        if (s == null) {
            return null;
        }
        // The menu's widget panel names features with dots ("junk.cleaner").
        String t = s.trim().replace('.', '_');
        if (t.startsWith("feature://")) {
            t = t.substring("feature://".length());
        }
        for (Object[] f : FEATURES) {
            if (t.equalsIgnoreCase((String) f[1]) || t.equalsIgnoreCase((String) f[2])
                    || t.equalsIgnoreCase((String) f[3]) || t.equals(String.valueOf(f[0]))) {
                return f;
            }
        }
        return null;
    }

    /** The feature shortcut of feature id (an unknown id gives a shortcut with no feature). */
    public static AppShortcutInfo fromFeatureId(int id) {
        Object[] f = byId(id);
        return f == null ? new AppShortcutInfo() : make(f);
    }

    public static AppShortcutInfo fromKey(String key) {
        Object[] f = byName(key);
        return f == null ? new AppShortcutInfo() : make(f);
    }

    /** The feature of a component class name (the key of "feature"/key). */
    public static AppShortcutInfo forFeature(String key) {
        return fromKey(key);
    }

    /** A feature shortcut for an item key, at rank. */
    public static AppShortcutInfo obtain(String itemKey, int rank) {
        AppShortcutInfo info = fromKey(itemKey);
        info.itemKey = itemKey;
        info.rank = rank;
        return info;
    }

    private static AppShortcutInfo make(Object[] f) {
        AppShortcutInfo info = new AppShortcutInfo();
        info.featureId = (Integer) f[0];
        info.key = (String) f[1];
        info.itemKey = info.key;
        info.title = titleOf(info.key, (String) f[2]);
        info.typeId = info.featureId;
        info.shortcutIntent = new Intent(ACTION_PREFIX + f[3]);
        info.intent = new Intent(ACTION_PREFIX + f[3]).setComponent(new ComponentName(FEATURE_PACKAGE, info.key));
        return info;
    }

    /** The title of a tool's own screen; other features show the table's name in words ("MagicFinger": "Magic Finger"). */
    private static String titleOf(String key, String name) {
        int res;
        switch (key) {
            case "boost_plus":
                res = R.string.tools_boost_plus_title;
                break;
            case "junk_cleaner":
                res = R.string.tools_junk_title;
                break;
            case "charging_show":
                res = R.string.l3;
                break;
            case "app_lock":
                res = R.string.app_lock_title;
                break;
            case "call_theme":
                res = R.string.ds;
                break;
            default:
                return name.replaceAll("(?<=[a-z])(?=[A-Z])", " ");
        }
        return AppContext.getContext().getString(res);
    }

    /** The feature id a name, key or id string names; -1 for none. */
    public static int parseId(String s) {
        Object[] f = byName(s);
        return f == null ? -1 : (Integer) f[0];
    }

    public static int parse(String s) {
        return parseId(s);
    }

    public static int convert(String s) {
        return parseId(s);
    }

    public static int featureOf(String s) {
        return parseId(s);
    }

    /** The analytics name of a feature ("" for an unknown one). */
    public static String getFeatureName(int id) {
        Object[] f = byId(id);
        return f == null ? "" : (String) f[2];
    }

    public static String featureToString(int id) {
        Object[] f = byId(id);
        return f == null ? String.valueOf(id) : (String) f[1];
    }

    /** Feature keys whose screen must be prepared before their shortcut is added. */
    public static List<String> getKeysNeedingPreparation() {
        return Arrays.asList("game_center", "charging_show");
    }

    /** The badge a new feature icon gets. */
    public static BadgeFactory getDefaultSetting() {
        return BadgeFactory.withText(null, "N");
    }

    public static BadgeFactory currentValue() {
        return getDefaultSetting();
    }

    /** Badges for a new theme (the word "New" for the first locale group, a dot for the second). */
    public static BadgeFactory createPrimaryBadge() {
        return BadgeFactory.withText(null, "New");
    }

    public static BadgeFactory createSecondaryBadge() {
        return BadgeFactory.createDefault();
    }

    public String getFeatureType() {
        return getFeatureName(featureId);
    }

    public String getSortKey() {
        return title == null ? "" : title.toString().toLowerCase(Locale.getDefault());
    }

    public Intent getShortcutIntent() {
        return shortcutIntent;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The feature as a drawer app (component "feature"/key). */
    public AppInfo toAppInfo() {
        AppInfo app = new AppInfo();
        app.componentName = new ComponentName(FEATURE_PACKAGE, TextUtils.isEmpty(key) ? "" : key);
        app.packageName = FEATURE_PACKAGE;
        app.intent = intent == null ? null : new Intent(intent);
        app.title = title;
        app.contentDescription = title;
        app.iconBitmap = iconBitmap;
        return app;
    }

    @Override
    public ComponentName getTargetComponent() {
        return intent == null ? null : intent.getComponent();
    }
}
