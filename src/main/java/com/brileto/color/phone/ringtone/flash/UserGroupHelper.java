/*
 * Draws the group on the first call and stores it in shared preferences, so later calls return the
 * same number.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * The user's group, 0..99, drawn once per install and kept.
 */
public class UserGroupHelper {

    public static int getUserGroup() {
        SharedPreferences prefs = AppContextHolder2.getContext()
                .getSharedPreferences(AppContextHolder.PREFS_NAME, Context.MODE_PRIVATE);
        // -1 marks "never drawn". Stored groups are 0..99, so any negative value counts as absent.
        int group = prefs.getInt("user_group", -1);
        if (group < 0) {
            // nextInt(100) gives 0 to 99 inclusive.
            group = new Random().nextInt(100);
            prefs.edit().putInt("user_group", group).apply();
        }
        return group;
    }
}
