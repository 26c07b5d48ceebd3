package com.brileto.color.phone.ringtone.flash;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * The date shown beside a note: the time for today's notes, the date for older ones.
 */
public class DateFormatter {

    public static String format(long time) {
        if (DateUtils.isToday(time)) {
            return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(time));
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(time));
    }
}
