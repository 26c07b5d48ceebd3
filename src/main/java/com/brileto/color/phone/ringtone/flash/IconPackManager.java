package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Per-app icon choices of the icon settings: the apps drawn with the icon pack's icon and those
 * drawn with the system icon, kept in the "icon_pack_settings" preferences. Changed apps are
 * dropped from the icon cache so that they are drawn again.
 */
public class IconPackManager {
    static final String PREFS = "icon_pack_settings";
    static final String KEY_ENABLED = "enabled";
    static final String KEY_DISABLED = "disabled";

    private final AppLabelResolver iconCache;

    public IconPackManager(AppLabelResolver iconCache) {
        this.iconCache = iconCache;
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Set<String> getEnabled() {
        return new HashSet<>(prefs().getStringSet(KEY_ENABLED, new HashSet<String>()));
    }

    public Set<String> getDisabled() {
        return new HashSet<>(prefs().getStringSet(KEY_DISABLED, new HashSet<String>()));
    }

    public void applyIconPackSettings(Set<ComponentName> enabled, Set<ComponentName> disabled, BindOptions user) {
        Set<String> on = getEnabled();
        Set<String> off = getDisabled();
        for (ComponentName cn : enabled) {
            on.add(cn.flattenToShortString());
            off.remove(cn.flattenToShortString());
            iconCache.removeComponent(cn, user);
        }
        for (ComponentName cn : disabled) {
            off.add(cn.flattenToShortString());
            on.remove(cn.flattenToShortString());
            iconCache.removeComponent(cn, user);
        }
        prefs().edit().putStringSet(KEY_ENABLED, on).putStringSet(KEY_DISABLED, off).apply();
    }
}
