/*
 * Reads a remote boolean switch that defaults to false and logs two click events. All three use
 * one topic id, through RemoteConfig2 and EventTracker2.
 */
package com.brileto.color.phone.ringtone.flash;

public class ScreenSwitchAnalytics {
  public static boolean isScreenSwitchOn() {
    return RemoteConfig2.getBoolean("topic-7746nx01q", "b1screen_switch", false);
  }

  public static void logCfClick() {
    EventTracker2.logEvent("topic-7746nx01q", "b1screen_cf_clk");
  }

  public static void logCfClickMore() {
    EventTracker2.logEvent("topic-7746nx01q", "b1screen_cf_clk_more");
  }
}
