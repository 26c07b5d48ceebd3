package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

/** A keyboard theme of the keyboard themes list: its store package, name, icon and lock state. */
public class KeyboardTheme {
    public String packageName;
    public String name;
    public String iconUrl;
    public boolean locked;

    /** Null when the entry has no package name. */
    public static KeyboardTheme fromMap(Map<String, ?> map) {
        Object pkg = map.get("PackageName");
        if (pkg == null) {
            return null;
        }
        KeyboardTheme theme = new KeyboardTheme();
        theme.packageName = String.valueOf(pkg);
        theme.name = String.valueOf(map.get("Name"));
        theme.iconUrl = String.valueOf(map.get("IconUrl"));
        theme.locked = Boolean.TRUE.equals(map.get("Locked"));
        return theme;
    }

    @Override
    public String toString() {
        return "KeyboardTheme{" + packageName + ", " + name + "}";
    }
}
