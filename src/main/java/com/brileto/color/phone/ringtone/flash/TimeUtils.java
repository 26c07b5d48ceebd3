package com.brileto.color.phone.ringtone.flash;

import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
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
}
