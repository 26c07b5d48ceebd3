/*
 * Date helpers that work in the device's default time zone and locale: one shifts a timestamp back
 * by the zone's offset, the other formats a timestamp for display in lists.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
  /**
   * Subtracts the raw offset, and also the DST saving when the shifted time is still in daylight
   * time; in a zone with a one-hour raw offset and a one-hour saving, a summer timestamp moves
   * back 7200000 ms and a winter one 3600000 ms.
   */
  public static long removeTimeZoneOffset(long time) {
    TimeZone tz = TimeZone.getDefault();
    Date curDate = new Date(time - tz.getRawOffset());
    if (tz.inDaylightTime(curDate)) {
      Date dstDate = new Date(curDate.getTime() - tz.getDSTSavings());
      if (tz.inDaylightTime(dstDate)) {
        curDate = dstDate;
      }
    }
    return curDate.getTime();
  }

  /**
   * Time of a message for the lists: "HH:mm" when it is from today, otherwise "MM/dd".
   */
  public static String formatTime(long time) {
    java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault());
    // Comparing yyyyMMdd strings decides "today" by calendar day in the default zone, not by a
    // 24-hour window.
    boolean today = day.format(new Date(time)).equals(day.format(new Date()));
    return new java.text.SimpleDateFormat(today ? "HH:mm" : "MM/dd", java.util.Locale.getDefault()).format(new Date(time));
  }
}
