/*
 * Reports the charging-improver funnel (alert, clean page, result page, and the full, card and
 * boost-done ads' chances and impressions) to EventTracker2 under one shared topic key. Methods
 * ending in FromImprover also send a second, separately named event to Analytics with an
 * alertallowback parameter taken from isAlertAllowBack. Their plain counterparts log only to the
 * tracker. Both flag methods return constants, so every alertallowback value sent is the string
 * "true". No state is kept, so the methods may be called in any order.
 */
package com.brileto.color.phone.ringtone.flash;

public class ChargingImproverEvents {

    /**
     * Fixed to true, and no configuration is read.
     */
    public static boolean isImproverEnabled() {
        return true;
    }

    /**
     * Returns a constant, so String.valueOf(isAlertAllowBack()) in the Analytics calls below
     * always yields "true".
     */
    public static boolean isAlertAllowBack() {
        return true;
    }

    /**
     * 充电通知框展示
     */
    public static void reportAlertShow() {
        EventTracker2.logEvent("topic-7102l2vjo", "alert_show");
    }

    /**
     * 从充电增强跳转到清理页面展示
     */
    public static void reportCleanPageShowFromImprover() {
        EventTracker2.logEvent("topic-7102l2vjo", "cleanpage_show_fromimprover");
    }

    /**
     * 充电增强提示按钮点击
     */
    public static void reportAlertImproveClicked() {
        EventTracker2.logEvent("topic-7102l2vjo", "alert_improve_btnclicked");
    }

    /**
     * Empty body: callers can invoke it, but nothing is sent to either tracker.
     */
    public static void reportGoldFingerCardShow() {
        // 不上报
    }

    public static void reportResultPageShowFromImprover() {
        EventTracker2.logEvent("topic-7102l2vjo", "resultpage_show_fromimprover");
        // The same result-page impression is also recorded in Analytics under a ChargingImprover2_
        // name, tagged with the alertallowback flag.
        Analytics.trackEvent("ChargingImprover2_ResultPage_Show",
                "alertallowback", String.valueOf(isAlertAllowBack()));
    }

    public static void reportResultPageShow() {
        EventTracker2.logEvent("topic-7102l2vjo", "resultpage_show");
    }

    public static void reportFullAdShowFromImprover() {
        EventTracker2.logEvent("topic-7102l2vjo", "fullad_show_fromimprover");
        Analytics.trackEvent("ChargingImprover2_ResultPage_FullAd_Show",
                "alertallowback", String.valueOf(isAlertAllowBack()));
    }

    public static void reportFullAdShow() {
        EventTracker2.logEvent("topic-7102l2vjo", "fullad_show");
    }

    public static void reportCardAdShowFromImprover() {
        EventTracker2.logEvent("topic-7102l2vjo", "cardad_show_fromimprover");
        Analytics.trackEvent("ChargingImprover2_ResultPage_CardAd_Show",
                "alertallowback", String.valueOf(isAlertAllowBack()));
    }

    public static void reportCardAdShow() {
        EventTracker2.logEvent("topic-7102l2vjo", "cardad_show");
    }

    public static void reportBoostDoneAdShowFromImprover() {
        EventTracker2.logEvent("topic-7102l2vjo", "boostdonead_show_fromimprover");
        Analytics.trackEvent("ChargingImprover2_ResultPage_BoostDoneAd_Show",
                "alertallowback", String.valueOf(isAlertAllowBack()));
    }

    public static void reportBoostDoneAdShow() {
        EventTracker2.logEvent("topic-7102l2vjo", "boostdonead_show");
    }

    /**
     * 从充电增强2进入，结果页全屏广告机会
     */
    public static void reportFullAdChanceFromImprover() {
        // The chance variants follow the same two-sink pattern as the show variants, with
        // Analytics names ending in _Chance instead of _Show.
        EventTracker2.logEvent("topic-7102l2vjo", "fullad_chance_fromimprover");
        Analytics.trackEvent("ChargingImprover2_ResultPage_FullAd_Chance",
                "alertallowback", String.valueOf(isAlertAllowBack()));
    }

    /**
     * 从充电增强2进入，结果页卡片广告机会
     */
    public static void reportCardAdChanceFromImprover() {
        EventTracker2.logEvent("topic-7102l2vjo", "cardad_chance_fromimprover");
        Analytics.trackEvent("ChargingImprover2_ResultPage_CardAd_Chance",
                "alertallowback", String.valueOf(isAlertAllowBack()));
    }

    /**
     * 从充电增强2进入，结果页加速完成广告机会
     */
    public static void reportBoostDoneAdChanceFromImprover() {
        EventTracker2.logEvent("topic-7102l2vjo", "boostdonead_chance_fromimprover");
        Analytics.trackEvent("ChargingImprover2_ResultPage_BoostDoneAd_Chance",
                "alertallowback", String.valueOf(isAlertAllowBack()));
    }

    /**
     * Tracker-only counterpart of reportFullAdChanceFromImprover, so no Analytics event is sent.
     */
    public static void reportFullAdChance() {
        EventTracker2.logEvent("topic-7102l2vjo", "fullad_chance");
    }

    public static void reportCardAdChance() {
        EventTracker2.logEvent("topic-7102l2vjo", "cardad_chance");
    }

    public static void reportBoostDoneAdChance() {
        EventTracker2.logEvent("topic-7102l2vjo", "boostdonead_chance");
    }
}
