package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

/**
 * A test user is one marked in the app preferences ("test_user").
 */
public class TestUserHelper {

    public static boolean isTestUser() {
        return AppContextHolder2.getContext().getSharedPreferences(AppContextHolder.PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean("test_user", false);
    }
}
