package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

/**
 * Whether the unread-message badges are on (app preferences, off by default).
 */
public class UnreadMessageSettings {

    public static final String KEY = "unread_message_on";

    public static boolean isOn() {
        return AppContextHolder2.getContext().getSharedPreferences(AppContextHolder.PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY, false);
    }
}
