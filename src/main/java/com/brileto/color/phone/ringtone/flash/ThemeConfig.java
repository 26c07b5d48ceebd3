/*
 * Holds one theme's metadata, keyed by package name and parsed from a nested config map. load
 * returns a config with only the package set when the map or the theme's entry is missing or
 * empty. It marks the config loaded only if every field is read without throwing. The app's own
 * package is the default theme, which has no external resources. Equality and hashing use only the
 * package name, and equals also accepts a plain package string.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ThemeConfig {
    public String packageName;
    public String title;
    public String description;
    public String shortDescription;
    public String banner;
    public String image;
    public String iconPath;
    public int iconProcessor;
    public List<String> previewImages;
    public List<String> tags;
    public long modifiedTime = 0;
    public int flags = 0;
    public int position;

    public int updateId;
    public int hot;

    private boolean boutique;
    private boolean is3d;
    private boolean isLive;
    private boolean loaded;

    public static ThemeConfig load(String packageName, Map<String, ?> props) {
        ThemeConfig themeConfig = new ThemeConfig();
        themeConfig.packageName = packageName;

        // With no map the config stays unloaded, and isLoaded returns false.
        if (props == null) {
            return themeConfig;
        }
        //noinspection unchecked
        Map<String, Object> themeSpec = (Map<String, Object>) props.get(packageName);
        if (themeSpec == null || themeSpec.isEmpty()) {
            return themeConfig;
        }

        // Set before parsing so that a failure can reset it to false; fields assigned before the
        // failure keep their values.
        themeConfig.loaded = true;

        try {
            themeConfig.title = LocalizedText.getString(themeSpec, "Name");
            themeConfig.shortDescription = LocalizedText.getString(themeSpec, "ShortDescription");
            themeConfig.description = LocalizedText.getString(themeSpec, "Description");

            themeConfig.banner = (String) themeSpec.get("Banner");
            themeConfig.image = (String) themeSpec.get("Image");
            themeConfig.iconPath = (String) themeSpec.get("Icon");

            themeConfig.previewImages = (List<String>) themeSpec.get("PreviewImages");
            // A missing Boutique value is null, and unboxing null throws, so an entry without
            // Boutique ends up not loaded.
            themeConfig.boutique = (Boolean) themeSpec.get("Boutique");

            // Type is compared ignoring case; for example, "3D" sets is3d, "LIVE" sets isLive, and
            // any other value leaves both false.
            String type = BaseHelper.getString(themeSpec, "", "Type");
            themeConfig.is3d = "3d".equalsIgnoreCase(type);
            themeConfig.isLive = "live".equalsIgnoreCase(type);

            themeConfig.updateId = MapUtils.getInt(themeSpec, "UpdateId");
            themeConfig.tags = (List<String>) themeSpec.get("Tags");
            // Tags default to an empty list, while previewImages may stay null.
            if(themeConfig.tags == null) {
                themeConfig.tags = new ArrayList<>();
            }

            Object iconProcessor = themeSpec.get("IconProcessor");

            // Hot and IconProcessor are read only when their keys exist, so missing keys leave
            // both at 0.
            if (themeSpec.get("Hot") != null) {
                themeConfig.hot = MapUtils.getInt(themeSpec, "Hot");
            }

            if (iconProcessor != null) {
                themeConfig.iconProcessor = MapUtils.getInt(themeSpec, "IconProcessor");
            }

        } catch (Exception e) {
            // Any parse failure lands here, including a ClassCastException from a field of the
            // wrong type.
            Logger.error("Theme", "Error loading theme config, please check config format");
            e.printStackTrace();

            themeConfig.loaded = false;
        }
        return themeConfig;
    }

    public boolean isThirdParty() {
        return !isDefault();
    }

    public boolean is3d() {
        return is3d;
    }

    public boolean isLive() {
        return isLive;
    }

    public boolean isDefault() {
        return "com.brileto.color.phone.ringtone.flash".equals(packageName);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public static ThemeConfig createDefault() {
        ThemeConfig def = new ThemeConfig();
        def.packageName = "com.brileto.color.phone.ringtone.flash";
        return def;
    }

    public ResourceLoader getThemeResources(Context context) {
        // Returns null for the default theme, so callers must check for null before using the
        // resources.
        if (isDefault()) {
            return null;
        }
        return ResourceLoader.create(context, packageName);
    }

    @Override
    public boolean equals(Object obj) {
        // Accepting a String lets a config be compared directly with a package name.
        if (obj instanceof String &&
                packageName != null) {
            return packageName.equals(obj);
        }
        if (obj instanceof ThemeConfig &&
                packageName != null) {
            return packageName.equals(((ThemeConfig) obj).packageName);
        }
        // A config whose packageName is null equals nothing, not even itself.
        return false;
    }

    @Override
    public int hashCode() {
        // The hash depends only on packageName, which keeps it consistent with equals for
        // ThemeConfig arguments.
        return packageName != null ? packageName.hashCode() : 0;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "Theme %s package: %s, " +
                        "description: %s (short %s), " +
                        "icon: %s, " +
                        "banner: %s, " +
                        "package modified time: %d",
                title,
                packageName,
                description,
                shortDescription,
                iconPath,
                banner,
                modifiedTime);
    }
}
