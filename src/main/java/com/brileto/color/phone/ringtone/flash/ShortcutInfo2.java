/*
 * Holds a desktop, dock or folder shortcut as a launch intent plus display and ordering state.
 * Shortcuts are built from an AppEntry, from an AppInfo, or by copying another shortcut. Most
 * identity questions (component, shortcut id, unique key) come from the intent's component, with
 * fallbacks when the intent has none. The status bits, the install progress and the badge are kept
 * here, and the intent is written to the database as a URI string.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * An app shortcut on the desktop, in the dock or in a folder: the intent that starts it, its title
 * and icon.
 */
public class ShortcutInfo2 extends ItemInfo {

    /**
     * Bit value 16 in status. setInstallProgress sets it and isPromise tests it.
     */
    public static final int FLAG_PROMISE = 1 << 4;

    public Intent intent;
    public Bitmap iconBitmap;
    public boolean usingLowResIcon;
    public int disabledFlags;
    public int status;
    public int position;
    public int index;
    public int folderPosition;
    public int initialPosition;
    public int hiddenState;
    public long addedTime;
    public float weight;
    public int appId;
    public String category;
    /**
     * Starts at 100. The copy constructor does not carry this field or the badge over, so a copy
     * begins at 100 with no badge.
     */
    private int installProgress = 100;
    private BadgeFactory badge;

    public ShortcutInfo2() {
        itemType = ITEM_TYPE_APPLICATION;
    }

    public ShortcutInfo2(ShortcutInfo2 info) {
        super(info);
        // Only the intent is duplicated, so editing the copy's intent leaves the source untouched.
        // The icon bitmap is shared by reference.
        intent = info.intent == null ? null : new Intent(info.intent);
        iconBitmap = info.iconBitmap;
        usingLowResIcon = info.usingLowResIcon;
        disabledFlags = info.disabledFlags;
        status = info.status;
        position = info.position;
        index = info.index;
        folderPosition = info.folderPosition;
        initialPosition = info.initialPosition;
        hiddenState = info.hiddenState;
        addedTime = info.addedTime;
        weight = info.weight;
        appId = info.appId;
        category = info.category;
    }

    public ShortcutInfo2(AppInfo info) {
        super(info);
        itemType = ITEM_TYPE_APPLICATION;
        intent = new Intent(info.intent);
        iconBitmap = info.iconBitmap;
        usingLowResIcon = info.usingLowResIcon;
        // The id is reset to NO_ID instead of being taken from the AppInfo.
        id = NO_ID;
    }

    /** A shortcut of a launchable activity. */
    public static ShortcutInfo2 fromAppEntry(AppEntry entry, Launcher launcher) {
        return fromAppEntry(entry, false, launcher);
    }

    /**
     * When withIcon is false, iconBitmap stays null. getIcon can fill it later through the icon
     * cache.
     */
    public static ShortcutInfo2 fromAppEntry(AppEntry entry, boolean withIcon, Launcher launcher) {
        ShortcutInfo2 info = new ShortcutInfo2();
        info.user = entry.getUser();
        info.intent = AppInfo.makeLaunchIntent(entry.getComponentName());
        info.title = entry.getLabel();
        info.contentDescription = info.title;
        if (withIcon) {
            AppContext.getInstance().getIconCache().getTitleAndIcon(info, entry);
        }
        return info;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public ComponentName getComponentName() {
        return intent == null ? null : intent.getComponent();
    }

    public ComponentName getComponent() {
        return getComponentName();
    }

    public String getShortcutId() {
        ComponentName cn = getComponentName();
        // Without a component, the id stands in. The short form looks like "com.example/.Main".
        return cn == null ? String.valueOf(id) : cn.flattenToShortString();
    }

    /** Key unique over components and users. */
    public String getUniqueKey() {
        ComponentName cn = getComponentName();
        // Example: component com.example/com.example.Main for user U gives
        // "com.example/com.example.Main#U". With no component, the intent URI is used instead, and
        // with no intent the key is just "#" plus the user.
        return (cn == null ? (intent == null ? "" : intent.toUri(0)) : cn.flattenToString()) + "#" + user;
    }

    /** The icon, loaded through the icon cache when the item has none yet. */
    public Bitmap getIcon(AppLabelResolver iconCache) {
        if (iconBitmap == null && iconCache != null) {
            // Returns whatever iconBitmap holds after the cache call, which can still be null.
            iconCache.updateIconInfo(this);
        }
        return iconBitmap;
    }

    public boolean hasStatus(int flag) {
        return (status & flag) != 0;
    }

    public boolean isPromise() {
        return hasStatus(FLAG_PROMISE);
    }

    public int getInstallProgress() {
        return installProgress;
    }

    public void setInstallProgress(int progress) {
        installProgress = progress;
        // Setting any progress, even 100, marks the item as a promise. Nothing here clears that
        // flag again.
        status |= FLAG_PROMISE;
    }

    public void setBadgeInfo(BadgeFactory badge) {
        this.badge = badge;
    }

    /** The badge the icon shows (null for none). */
    public BadgeFactory getBadgeSource() {
        return badge;
    }

    public void invalidateBadge() {
        badge = null;
    }

    @Override
    public void writeToValues(Context context, ContentValues values) {
        super.writeToValues(context, values);
        // A null intent writes a null column. Otherwise the column holds the intent in its
        // toUri(0) form.
        values.put(AppsContract.Favorites.INTENT, intent == null ? null : intent.toUri(0));
    }
}
