package com.brileto.color.phone.ringtone.flash;

/** Puts a PackageBadgeItem on the icon of a feature (ids of AppShortcutInfo) through BadgeManager. */
public class BadgeDispatcher {

    /** A shown item's badge goes on the feature's icon, highlighted when the item is enabled. */
    public static void dispatch(int featureId, PackageBadgeItem item) {
        if (item == null || !item.isShown) {
            return;
        }
        item.badge.setHighlight(item.isEnabled);
        BadgeManager.showBadge(featureId, item.badge);
    }
}
