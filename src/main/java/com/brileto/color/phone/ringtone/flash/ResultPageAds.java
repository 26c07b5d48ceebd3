/*
 * Static helpers for result-page ads. They preload one ad for each of three result-page
 * placements, each through its own manager, and return a cached interstitial when one is ready.
 * They also log ad clicks under new-user or old-user event names.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.List;

public class ResultPageAds
{

    private static final String logTag = ResultPageAds.class.getSimpleName();

    public static boolean isFacebookAd(AdBase ressAd)
    {
        // Case-insensitive prefix test on the vendor name; a null ad gives false.
        return ressAd != null && ressAd.getVendorConfig().getName().toLowerCase().startsWith("facebook");
    }

    public static void preloadAds()
    {
        Logger.debug(logTag, "result page preload ads ====");

        AdManager2.getInstance().preload(1, AdPlacements.RESULT_PAGE_NATIVE);
        AdManager.getInstance().preload(1, AdPlacements.RESULT_PAGE_NOTIFICATION);
        AdManagerRegistry.getInstance().preload(1, AdPlacements.RESULT_PAGE_INTERSTITIAL);
    }

    public static AbstractInterstitialAd getCachedAd(String adPlacement)
    {
        List<AbstractInterstitialAd> ads = AdManagerRegistry.getInstance().getAds(adPlacement, 1);
        // At most one ad is requested; a null or empty result gives null.
        return (ads != null && !ads.isEmpty()) ? ads.get(0) : null;
    }

    public static void logAdClicked(String placement)
    {
        if (SafeMode.isNewUser())
        {
            // E.g. placement "Result" for a new user logs New_User_Result_Ad_Clicked.
            Analytics.logEvent("New_User_" + placement + "_Ad_Clicked", true);
        }
        else
        {
            Analytics.logEvent("Old_User_" + placement + "_Ad_Clicked", true);
        }
    }

}
