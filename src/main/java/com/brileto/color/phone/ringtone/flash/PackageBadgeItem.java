package com.brileto.color.phone.ringtone.flash;

/**
 * A badge to put on a feature icon through BadgeDispatcher: its look (a BadgeFactory), whether it
 * is shown at all, and whether it is drawn highlighted (enabled).
 */
public class PackageBadgeItem {
    public final BadgeFactory badge;
    public boolean isEnabled;
    public boolean isShown;

    private PackageBadgeItem(BadgeFactory badge) {
        this.badge = badge;
    }

    /** A badge like info (none: the plain bubble) showing text. */
    public static PackageBadgeItem create(BadgeFactory info, String text) {
        return new PackageBadgeItem(BadgeFactory.withText(info, text));
    }
}
