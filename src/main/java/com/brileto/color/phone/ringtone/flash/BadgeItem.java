/*
 * Models each settings row as one of three view types, fixed at creation. The factories fill only
 * the fields their type uses, so section fields stay null or false on app rows and the ResolveInfo
 * stays null on header and section rows.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.pm.ResolveInfo;

/**
 * One row of the notification badge settings: the header with the master switch, a section title
 * (recommended or common apps), or an app with its own switch.
 */
public class BadgeItem {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_SECTION = 1;
    public static final int TYPE_APP = 2;

    /**
     * Final: a row never changes its type after creation.
     */
    private final int viewType;
    private boolean recommended;
    private String title;
    private String description;
    private ResolveInfo resolveInfo;
    private NotificationGroupType type;

    /**
     * Private so rows come only from the three factories.
     */
    private BadgeItem(int viewType) {
        this.viewType = viewType;
    }

    public static BadgeItem createHeader() {
        return new BadgeItem(TYPE_HEADER);
    }

    public static BadgeItem createSection(boolean recommended, String title, String description) {
        BadgeItem item = new BadgeItem(TYPE_SECTION);
        item.recommended = recommended;
        item.title = title;
        item.description = description;
        return item;
    }

    public static BadgeItem createApp(ResolveInfo resolveInfo, NotificationGroupType type) {
        BadgeItem item = new BadgeItem(TYPE_APP);
        item.resolveInfo = resolveInfo;
        item.type = type;
        return item;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public NotificationGroupType getType() {
        return type;
    }

    public String getPackageName() {
        // Null for header and section rows; app rows read the package from the ResolveInfo's
        // activity, which must be present.
        return resolveInfo == null ? null : resolveInfo.activityInfo.packageName;
    }

    public String getClassName() {
        // The activity's class name, or null on rows without a ResolveInfo.
        return resolveInfo == null ? null : resolveInfo.activityInfo.name;
    }
}
