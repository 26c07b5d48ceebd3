/*
 * Enables badge handling on version codes 441 and above by registering an occasion. Clears badges
 * by broadcasting one clear command for each tracked package.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Intent;

public class NotificationBadgeHelper {

    /**
     * The default SMS package is looked up once, when the class loads, and is not refreshed if it
     * later changes.
     */
    private static final String[] badgePackages = new String[]{
            "com.whatsapp",
            "com.facebook.orca",
            MessageAssistant.getInstance().getDefaultSmsPackage()
    };

    public static boolean isBadgeSupported() {
        return AppContext.getPackageInfo().versionCode >= 441;
    }

    public static void registerBadgeListener() {
        if (isBadgeSupported()) {
            OccasionManager.getInstance().addOccasion(new PhoneAssistantFeature());
        }
    }

    public static void clearBadges() {
        for (String packageName : badgePackages) {
            Intent intent = new Intent("com.brileto.color.phone.ringtone.flash.ACTION_NOTIFICATION_COMMAND_CLEAR");
            intent.putExtra("key_badge_package_name", packageName);
            AppContext.getContext().sendBroadcast(intent);
        }
    }
}
