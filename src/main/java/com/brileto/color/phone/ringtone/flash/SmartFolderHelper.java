package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

/**
 * Smart folders: desktop folders that sort the installed apps by category. enable switches them
 * on for this user; the choice is kept in the app's preferences.
 */
public class SmartFolderHelper {

    static final String PREF_ENABLED = "smart_folder_enabled";

    public static void enable(Context context) {
        PreferenceStore.getInstance(context).putBoolean(PREF_ENABLED, true);
    }
}
