/*
 * Describes one app in the all-apps list and converts it into a desktop shortcut when needed. An
 * entry is built from a listed AppEntry, from an Intent resolved through the package manager, or
 * as a copy of another entry. Each way sets the item type to application and stores its own
 * MAIN/LAUNCHER intent for the component. Each also derives a lowercase sort key from the title.
 * The component key used for lookups and search hits is rebuilt from componentName and user on
 * every call.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

/**
 * An app of the all-apps list: one launchable activity with its title and icon.
 */
public class AppInfo extends ItemInfo {

    /**
     * Thrown only by the Intent constructor, when no activity answers the intent.
     */
    public static class InvalidAppInfoException extends Exception {
        public InvalidAppInfoException(String message) {
            super(message);
        }
    }

    public ComponentName componentName;
    public String packageName;
    public Intent intent;
    public Bitmap iconBitmap;
    public boolean usingLowResIcon;
    public String sectionId;
    public String sortKey;
    public long lastUsedTime;
    public long firstInstallTime;
    /** A drawer feature entry's own fields (FeatureShortcut): icon, category, what it opens. */
    public int iconRes;
    public String category;
    public Intent shortcutIntent;
    public boolean enabled = true;
    public android.os.Bundle extras;

    public AppInfo() {
        itemType = ITEM_TYPE_APPLICATION;
    }

    public AppInfo(Context context, AppEntry entry, BindOptions user, AppLabelResolver iconCache) {
        this();
        componentName = entry.getComponentName();
        packageName = componentName.getPackageName();
        container = NO_ID;
        // A null user is replaced by the default, so the component key built later never holds a
        // null user.
        this.user = user == null ? BindOptions.getDefault() : user;
        intent = makeLaunchIntent(componentName);
        firstInstallTime = entry.getFirstInstallTime();
        // With a cache, the cache fills in both title and icon. Without one, only the label is set
        // and iconBitmap stays null.
        if (iconCache != null) {
            iconCache.getTitleAndIcon(this, entry);
        } else {
            title = entry.getLabel();
        }
        contentDescription = title;
        // The sort key uses the default-locale lowercase of the title, so "Camera" becomes
        // "camera", and a null title gives "". sectionId is the whole key, not just its first
        // letter.
        sortKey = title == null ? "" : title.toString().toLowerCase();
        sectionId = sortKey;
    }

    /**
     * The app that intent starts, resolved through the package manager. Throws when nothing
     * launchable answers it.
     */
    public AppInfo(Context context, Intent intent, BindOptions user) throws InvalidAppInfoException {
        this();
        // Flags 0 means any activity that matches may be returned, not only one in the default
        // category. A null result, or a result that is not an activity, is refused.
        ResolveInfo ri = context.getPackageManager().resolveActivity(intent, 0);
        if (ri == null || ri.activityInfo == null) {
            throw new InvalidAppInfoException("No activity for " + intent);
        }
        componentName = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        packageName = componentName.getPackageName();
        this.user = user == null ? BindOptions.getDefault() : user;
        // The caller's intent is not kept. The entry stores a fresh launcher intent for the
        // resolved component, so a VIEW intent still produces an entry that launches the app
        // normally.
        this.intent = makeLaunchIntent(componentName);
        // Uses the process-wide AppContext, creating it on first use, instead of taking a cache
        // from the caller.
        AppContext.getInstance().getIconCache().getTitleAndIcon(this, new AppEntry(context, ri, this.user));
        contentDescription = title;
        sortKey = title == null ? "" : title.toString().toLowerCase();
        sectionId = sortKey;
    }

    public AppInfo(AppInfo info) {
        super(info);
        componentName = info.componentName;
        packageName = info.packageName;
        // The intent is copied, so changing the copy's intent leaves the original unchanged. The
        // icon bitmap is shared between the two.
        intent = new Intent(info.intent);
        iconBitmap = info.iconBitmap;
        usingLowResIcon = info.usingLowResIcon;
        sectionId = info.sectionId;
        sortKey = info.sortKey;
        lastUsedTime = info.lastUsedTime;
        firstInstallTime = info.firstInstallTime;
    }

    /**
     * NEW_TASK lets the launch start from a non-activity context. RESET_TASK_IF_NEEDED brings an
     * existing task of the app to front the way the system launcher does. setFlags replaces any
     * flags set before.
     */
    public static Intent makeLaunchIntent(ComponentName cn) {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(cn)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public ComponentKey getComponentKey() {
        // A new key object is built on each call, so callers compare keys by value rather than by
        // identity.
        return new ComponentKey(componentName, user);
    }

    /** The key a search hit reports. */
    public ComponentKey toSearchResult() {
        return getComponentKey();
    }

    /** The desktop item this entry gives when it is put on the desktop. */
    public ShortcutInfo2 copy() {
        // Returns a new ShortcutInfo2 on each call, not an AppInfo.
        return makeShortcut();
    }

    /** What a tap on this entry starts (a feature entry works it out when tapped). */
    public Intent createIntent(Context context) {
        // The context is not used. The same stored Intent object is returned, so a caller that
        // changes it also changes this entry.
        return intent;
    }

    public ShortcutInfo2 makeShortcut() {
        return new ShortcutInfo2(this);
    }
}
