package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Reads resources by name from a theme package (an installed APK). When the package is missing
 * or lacks the resource, getDrawable throws Resources.NotFoundException (its callers fall back on
 * it) and the other getters return the default given.
 */
public class ResourceLoader {
    private final Resources resources;
    private final String packageName;

    private ResourceLoader(Resources resources, String packageName) {
        this.resources = resources;
        this.packageName = packageName;
    }

    public static ResourceLoader create(Context context, String packageName) {
        Resources resources = null;
        try {
            resources = context.getPackageManager().getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            // Not installed: every lookup falls back.
        }
        return new ResourceLoader(resources, packageName);
    }

    public static ResourceLoader forTheme(Context context, String packageName) {
        return create(context, packageName);
    }

    private int id(String name, String type) {
        return resources == null ? 0 : resources.getIdentifier(name, type, packageName);
    }

    public Drawable getDrawable(String name) {
        int id = id(name, "drawable");
        if (id == 0) {
            id = id(name, "mipmap");
        }
        if (id == 0) {
            throw new Resources.NotFoundException(name);
        }
        return resources.getDrawable(id, null);
    }

    public Drawable loadDrawable(String name) {
        return getDrawable(name);
    }

    public String getString(String name, String defaultValue) {
        int id = id(name, "string");
        return id == 0 ? defaultValue : resources.getString(id);
    }

    public int getInt(String name, int defaultValue) {
        int id = id(name, "integer");
        return id == 0 ? defaultValue : resources.getInteger(id);
    }
}
