package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

/**
 * The texts of the "boosted" set-as-default dialog for a boosted duration in milliseconds: the
 * title names the duration ("2 h 5 min", "12 min"), the description asks to set the launcher as
 * default.
 */
public class BoostedDurationText {
    public final String title;
    public final String description;

    public BoostedDurationText(long boostedDuration) {
        Context context = AppContextHolder.context;
        long minutes = Math.max(1, boostedDuration / 60000);
        String duration = minutes >= 60
                ? context.getString(R.string.boosted_duration_hours, minutes / 60, minutes % 60)
                : context.getString(R.string.boosted_duration_minutes, minutes);
        title = context.getString(R.string.a4s, duration);
        description = context.getString(R.string.a4t);
    }
}
