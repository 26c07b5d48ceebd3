package com.brileto.color.phone.ringtone.flash;

import java.util.Calendar;

/**
 * Time-of-day helpers.
 */
public class DateUtil {

    /**
     * Milliseconds from now until the start of the next day, when the daily badge work begins.
     */
    public static long getRemainingDelay() {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_YEAR, 1);
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        return next.getTimeInMillis() - System.currentTimeMillis();
    }

    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
}
