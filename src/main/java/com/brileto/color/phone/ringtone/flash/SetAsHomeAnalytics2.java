/*
 * Holds static flags for the set-as-home guides and logs their funnel events, all under the same
 * topic, through EventTracker2. The guide type is read from remote config under that topic.
 */
package com.brileto.color.phone.ringtone.flash;

public class SetAsHomeAnalytics2 {
    /**
     * Shared mutable statics with no synchronization; within this class only logNewGuideShow
     * writes isNewGuideShown.
     */
    public static boolean isSetAsHomeShown;
    public static boolean isNewGuideShown;

    public static String getGuideType() {
        return RemoteConfig2.getString("topic-77u71fn3y", "guidetype", "old");
    }

    public static void logStartSetAsHome() {
        EventTracker2.logEvent("topic-77u71fn3y", "start_setashome_default");
    }

    public static void logSetAsHomeShowed() {
        EventTracker2.logEvent("topic-77u71fn3y", "setashome_page_showed");
    }

    public static void logSetAsHomeClick() {
        EventTracker2.logEvent("topic-77u71fn3y", "setashome_page_click");
    }

    public static void logSetAsHomeSuccess() {
        EventTracker2.logEvent("topic-77u71fn3y", "setashome_page_success");
    }

    public static void logTryAgainShowed() {
        EventTracker2.logEvent("topic-77u71fn3y", "tryagain_page_showed");
    }

    public static void logTryAgainClick() {
        EventTracker2.logEvent("topic-77u71fn3y", "tryagain_page_click");
    }

    public static void logTryAgainSuccess() {
        EventTracker2.logEvent("topic-77u71fn3y", "tryagain_page_success");
    }

    public static void logSetAsHomeSucceedShowed() {
        EventTracker2.logEvent("topic-77u71fn3y", "setashome_succeed_showed");
    }

    public static void logSetAsHomeSucceedNewGuide() {
        EventTracker2.logEvent("topic-77u71fn3y", "setashomesucceed_newguide");
    }

    public static void logNewGuideShow() {
        // The flag is raised before logging, so it stays set even if logging throws.
        isNewGuideShown = true;
        EventTracker2.logEvent("topic-77u71fn3y", "newguide_show");
    }

    /** Set once the install attribution reports a non-organic install. */
    public static boolean configChecked;
}
