package com.brileto.color.phone.ringtone.flash;

import java.util.Calendar;

/**
 * Calendar-day comparisons in the device's time zone.
 */
public class DateUtils2 {

    public static boolean isSameDay(long time1, long time2) {
        return daysBetween(time1, time2) == 0;
    }

    /**
     * The number of calendar days between the two times, whichever comes first.
     */
    public static int daysBetween(long time1, long time2) {
        long day1 = dayNumber(time1);
        long day2 = dayNumber(time2);
        return (int) Math.abs(day1 - day2);
    }

    private static long dayNumber(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        long offset = c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
        return Math.floorDiv(time + offset, 24L * 60 * 60 * 1000);
    }
}
