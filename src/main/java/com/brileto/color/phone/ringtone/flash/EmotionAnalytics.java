/*
 * Logs the screen-enter event and three emoji click events through EventTracker2. All four share
 * one topic id, and each sends a fixed event name.
 */
package com.brileto.color.phone.ringtone.flash;

public class EmotionAnalytics {
  public static final String TAG = EmotionAnalytics.class.getSimpleName();

  public static void logEnter() {
    EventTracker2.logEvent("topic-77jifb07o", "b1screen_enter");
  }

  public static void logEmoClick() {
    EventTracker2.logEvent("topic-77jifb07o", "b1screen_emo_clk");
  }

  public static void logEmoClickMore() {
    EventTracker2.logEvent("topic-77jifb07o", "b1screen_emo_clk_more");
  }

  public static void logEmoClickGet() {
    EventTracker2.logEvent("topic-77jifb07o", "b1screen_emo_clk_get");
  }
}
