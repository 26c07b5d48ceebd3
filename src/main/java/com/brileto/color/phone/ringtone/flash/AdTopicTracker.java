/*
 * Static helpers for one analytics topic. They log show, click and close events for the dtt and
 * weel ads, where click and close carry a duration as the event value. They also decide, from
 * remote config and the app's version code, whether full-screen ads run on the animation.
 */
package com.brileto.color.phone.ringtone.flash;

public class AdTopicTracker
{

    public static boolean isDisappearAfterAd()
    {
        return isFullScreenAdOnAnimation() &&
                "after_ad".equals(Prefs2.getString("topic-77450zvop", "dtt_disappear_type", "after_ad"));
    }

    public static void logDttAdShow()
    {
        Analytics4.logEvent("topic-77450zvop", "dtt_ad_show");
    }

    public static void logDttAdClick(long duration)
    {
        Analytics4.logEventValue("topic-77450zvop", "dtt_ad_click", (double) duration);
    }

    public static void logDttAdClose(long duration)
    {
        Analytics4.logEventValue("topic-77450zvop", "dtt_ad_close", (double) duration);
    }

    public static void logWeelAdShow()
    {
        Analytics4.logEvent("topic-77450zvop", "weel_ad_show");
    }

    public static void logWeelAdClick(long duration)
    {
        Analytics4.logEventValue("topic-77450zvop", "weel_ad_click", (double) duration);
    }

    public static void logWeelAdClose(long duration)
    {
        Analytics4.logEventValue("topic-77450zvop", "weel_ad_close", (double) duration);
    }

    public static boolean isVersionAbove693()
    {
        return AppContext2.getBuildInfo().versionCode > 693;
    }

    public static boolean isFullScreenAdOnAnimation()
    {
        // The build's version code is compared with a remotely configured minimum. At or above it
        // the OverMiniCodeEnable flag decides, below it the BelowMiniCodeEnable flag, so the two
        // version ranges are switched separately.
        return AppContext2.getBuildInfo().versionCode >= RemoteConfig.getInteger(700, "Application", "FullScreenADShowOnAnimation", "MiniVersionCode") ?
                RemoteConfig.getBoolean(false, "Application", "FullScreenADShowOnAnimation", "OverMiniCodeEnable") :
                RemoteConfig.getBoolean(false, "Application", "FullScreenADShowOnAnimation", "BelowMiniCodeEnable");
    }

}
