/*
 * Groups small event and config helpers for several features, each tied to its own topic key:
 * desktop weather removal, a fact alert, emoji tab interactions and a set-as-home guide. Report
 * methods each send one named event to EventTracker2. isDefaultSwitchOn and getMaxShownTimes read
 * remote config for the fact alert, with defaults of false and -1. The two set-as-home reporters
 * first read that topic's animation config through markSetAsHomeGuide, then log their event.
 */
package com.brileto.color.phone.ringtone.flash;

public class MiscEventReporter {

    /**
     * 移除桌面天气
     * */
    public static void removeDesktopWeather() {
        EventTracker2.logEvent("topic-1539414590348-745", "desktop_weather_remove");
    }

    /**
     * 事实弹窗开关是否打开
     *
     * @return boolean 是否打开
     */
    public static boolean isDefaultSwitchOn() {
        return RemoteConfig2.getBoolean("topic-6z7sf10ue", "default_switch", false);
    }

    /**
     * 事实弹窗最大展示次数, 默认 -1.
     *
     * @return int 弹出最大次数
     */
    public static int getMaxShownTimes() {
        // The remote value arrives as a double and the cast truncates it, so 3.9 becomes 3; when
        // the value is unset, the default -1.0 gives -1.
        return (int) RemoteConfig2.getDouble("topic-6z7sf10ue", "max_shown_times", -1.0);
    }

    /**
     * 【事实弹窗】弹窗点击
     */
    public static void reportFactAlertClick() {
        EventTracker2.logEvent("topic-6z7sf10ue", "fact_alert_click");
    }

    /**
     * 【事实弹窗】弹窗展示
     */
    public static void reportFactAlertShown() {
        EventTracker2.logEvent("topic-6z7sf10ue", "fact_alert_shown");
    }

    /**
     * 【事实弹窗】事实详情页展示
     */
    public static void reportFactDetailPageShown() {
        EventTracker2.logEvent("topic-6z7sf10ue", "fact_detail_page_shown");
    }

    /**
     * 【事实弹窗】全屏广告展示
     */
    public static void reportFactFullscreenAdShown() {
        EventTracker2.logEvent("topic-6z7sf10ue", "fact_fullscreen_ad_shown");
    }

    /**
     * 【事实弹窗】事实详情页广告展示
     */
    public static void reportFactDetailPageAdShown() {
        EventTracker2.logEvent("topic-6z7sf10ue", "fact_detail_page_ad_shown");
    }

    /**
     * emoji 图标点击
     */
    public static void reportEmojiIconClick() {
        EventTracker2.logEvent("topic-1537186038368-685", "emoji_icon_click");
    }

    /**
     * emoji tab 左滑
     */
    public static void reportEmojiTabSlideLeft() {
        EventTracker2.logEvent("topic-1537186038368-685", "emoji_tab_slideleft");
    }

    /**
     * emoji tab 浏览
     */
    public static void reportEmojiTabPageViewed() {
        EventTracker2.logEvent("topic-1537186038368-685", "emoji_tab_pageviewed");
    }

    /**
     * emoji tab 点击
     */
    public static void reportEmojiTabClick() {
        EventTracker2.logEvent("topic-1537186038368-685", "emoji_tab_click");
    }

    /**
     * Only the set-as-home topic triggers a config read, and any other topic falls to the default
     * and does nothing. A null topic would throw NullPointerException in the string switch.
     */
    private static void markSetAsHomeGuide(String topic) {
        switch (topic) {
            case "topic-1532516332709-490":
                // 读取配置，结果不使用
                RemoteConfig2.getBoolean("topic-1532516332709-490", "setashome_guide_animation", true);
                break;
            default:
                break;
        }
    }

    public static boolean isSetAsHomeEnabled() {
        // Constant false; no remote config is consulted.
        return false;
    }

    public static void reportSetAsHomePageShown() {
        // The config read happens before the event is logged, on every call.
        markSetAsHomeGuide("topic-1532516332709-490");
        EventTracker2.logEvent("topic-1532516332709-490", "opening_setashomepage_showed");
    }

    public static void reportSetAsHomeSucceedShown() {
        markSetAsHomeGuide("topic-1532516332709-490");
        EventTracker2.logEvent("topic-1532516332709-490", "opening_setashome_succeedpage_showed");
    }
}
