/*
 * Date helpers for formatting timestamps, shifting local time toward UTC and comparing calendar
 * days. The formatters are shared static instances: two use the device's default zone and one is
 * fixed to UTC.
 */
package com.brileto.color.phone.ringtone.flash;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils3 {

  private static final SimpleDateFormat DATE_TIME_FORMAT =
          new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  private static final SimpleDateFormat DATE_FORMAT =
          new SimpleDateFormat("yyyyMMdd");

  private static final SimpleDateFormat UTC_DATE_TIME_FORMAT =
          new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  static {
    UTC_DATE_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  /**
   * Subtracts the current zone and DST offset from now, so formatting the result in the local zone
   * shows UTC wall-clock time. In UTC+8, for example, the value is 28,800,000 ms below
   * System.currentTimeMillis().
   */
  public static long getUtcMillis() {
    Calendar cal = Calendar.getInstance();
    int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
    cal.add(Calendar.MILLISECOND, -offset);
    return cal.getTimeInMillis();
  }

  public static long getCurrentTimeMillis() {
    return System.currentTimeMillis();
  }

  public static String formatDateTime(long millis) {
    // Zero or negative timestamps format as an empty string instead of a 1970 date.
    return millis <= 0 ? "" : DATE_TIME_FORMAT.format(new Date(millis));
  }

  public static String formatUtcNow() {
    return UTC_DATE_TIME_FORMAT.format(new Date());
  }

  /**
   * Compares yyyyMMdd strings in the default zone, so 23:59 and 00:01 on the next local day count
   * as different days. Both arguments are unboxed for new Date, so neither may be null.
   */
  public static boolean isSameDay(Long oldLong, Long newLong) {
    FeastLog.d("isTwoMillisOneDay", "old date = " + DATE_FORMAT.format(new Date(oldLong)),
            "new date =" + DATE_FORMAT.format(new Date(newLong)),
            "是否 equal=" + DATE_FORMAT.format(new Date(oldLong)).equals(DATE_FORMAT.format(new Date(newLong))));
    return DATE_FORMAT.format(new Date(oldLong)).equals(DATE_FORMAT.format(new Date(newLong)));
  }
}
