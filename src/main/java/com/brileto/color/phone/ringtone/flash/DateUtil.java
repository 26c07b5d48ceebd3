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

    /** From 23:00 to 06:59, when notifications keep quiet. */
    public static boolean isLateNight() {
        int hour = getCurrentHour();
        return hour >= 23 || hour < 7;
    }

    /**
     * A config time ("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" or milliseconds) in
     * milliseconds; 0 when it cannot be read.
     */
    public static long toMillis(String time) {
        if (time == null) {
            return 0;
        }
        time = time.trim();
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException ignored) {
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern, java.util.Locale.US);
                format.setLenient(false);
                return format.parse(time).getTime();
            } catch (java.text.ParseException ignored) {
            }
        }
        return 0;
    }

    /** From 12:00 to 17:59 (the screen greeting's "good afternoon"). */
    public static boolean isAfternoon() {
        int hour = getCurrentHour();
        return hour >= 12 && hour <= 17;
    }

    /** From 18:00 to 21:59. */
    public static boolean isEvening() {
        int hour = getCurrentHour();
        return hour >= 18 && hour <= 21;
    }

    /** From 22:00 to 04:59, up to the morning greeting. */
    public static boolean isNight() {
        int hour = getCurrentHour();
        return hour >= 22 || hour < 5;
    }
}
