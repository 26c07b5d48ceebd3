/*
 * Reads share settings from ShareConfig, falling back to built-in values.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.List;

public class ShareUtils {

    public static List<String> getShareApps() {
        return (List<String>) ShareConfig.getList("Share", "Apps");
    }

    /**
     * Starts with the app's store page address and keeps it whenever reading LauncherUrl throws.
     */
    public static String getShareUrl() {
        String url = "https://play.google.com/store/apps/details?id=com.brileto.color.phone.ringtone.flash";
        try {
            url = LinkResolver.getString(ShareConfig.getMap("Share"), "LauncherUrl");
        } catch (Exception e) {
        }
        return url;
    }

    public static String getShareSubject() {
        return ShareConfig.getString("Recommend an amazing wallpaper", "Share", "Subject");
    }
}
