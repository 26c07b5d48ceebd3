/*
 * Stores the time of each wallpaper change, in epoch milliseconds, under KEY_CHANGED_TIME in the
 * private preferences file PREFS. Intents with any other action are ignored.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;

/**
 * Receives ACTION_WALLPAPER_CHANGED and records when the wallpaper last changed.
 */
public class WallpaperReceiver implements IntentReceiver {

    public static final String PREFS = "wallpaper_state";
    public static final String KEY_CHANGED_TIME = "wallpaper_changed_time";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_WALLPAPER_CHANGED.equals(intent.getAction())) {
            // apply writes to disk asynchronously, so the call returns without waiting.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putLong(KEY_CHANGED_TIME, System.currentTimeMillis()).apply();
            Logger.debug("WallpaperReceiver", "wallpaper changed");
        }
    }
}
