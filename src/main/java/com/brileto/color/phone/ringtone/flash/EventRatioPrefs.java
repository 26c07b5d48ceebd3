/*
 * Persists two integer ratio settings through PrefsUtils under fixed keys. When nothing has been
 * stored, reads fall back to 100 for the event ratio and 0 for the current ratio.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

public class EventRatioPrefs {

  public static void setEventRatio(Context context, int ratio) {
    PrefsUtils.putInt(context, "sp_event_event_ratio", ratio);
  }

  public static void setCurrentEventRatio(Context context, int ratio) {
    PrefsUtils.putInt(context, "sp_event_event_current_ratio", ratio);
  }

  public static int getEventRatio(Context context) {
    return PrefsUtils.getInt(context, "sp_event_event_ratio", 100);
  }

  public static int getCurrentEventRatio(Context context) {
    return PrefsUtils.getInt(context, "sp_event_event_current_ratio", 0);
  }
}
