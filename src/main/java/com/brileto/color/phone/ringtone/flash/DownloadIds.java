package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

/**
 * The key of the APK download in progress, kept as "current_id" in the "apk_download"
 * preferences (empty when there is none).
 */
public class DownloadIds {
    static final String PREFS_NAME = "apk_download";

    public static String getCurrentId() {
        return AppContextHolder2.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString("current_id", "");
    }
}
