/*
 * Shows a cached interstitial ad for the FEATURE placement when the user enters a feature, opens a
 * feature detail page or slides through emoji, gated by remote switches and a minimum interval.
 * The three public methods map to type codes 0, 1 and 2, and all of them pass into
 * showInterstitialAd. That method checks the switch, compares the elapsed time with the last show
 * time stored for that type, and then either shows the ad or reports a missed ad chance. The last
 * show time lives in PreferenceStore under a key ending in the type code, and it is written only
 * when an ad reports that it was shown.
 */
package com.brileto.color.phone.ringtone.flash;

public class FeatureInterstitialAd {

    public static void showEnterFeatureAd(String feature){
        // The feature must be non-null because equals is called on it. Only "emoji" with its enter
        // switch on triggers this first preload.
        if (feature.equals("emoji") && isEnterFeatureAdOn("emoji")) {
            AdManagerRegistry.getInstance().preload(1, AdPlacements.FEATURE);
        }
        showInterstitialAd(feature, 0);
        // The detail switch is checked only for callflash, chargingshow, wallpaper and theme, so
        // for "emoji" or "gameList" this second preload never happens.
        if(isFeatureDetailAdOn(feature)) {
            AdManagerRegistry.getInstance().preload(1, AdPlacements.FEATURE);
        }
    }

    /**
     * Both the preload and the type 2 check read the same EmojiSlide switch. The feature value
     * does not gate anything here; it only appears in logs and analytics.
     */
    public static void showEmojiSlideAd(String feature){
        if (RemoteConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "Emoji", "EmojiSlide")) {
            AdManagerRegistry.getInstance().preload(1, AdPlacements.FEATURE);
        }
        showInterstitialAd(feature, 2);
    }

    public static void showFeatureDetailAd(String feature){
        showInterstitialAd(feature, 1);
    }

    private static void showInterstitialAd(String feature,int type){
        long currentTime = System.currentTimeMillis();
        // The default of 0 means a type that has never shown an ad passes the interval check on
        // its first call.
        long lastShowTime = PreferenceStore.getInstance().getLong("feature_last_ad_show_time_prefix"+type, 0);
        long intervalTime = 0;
        boolean isSwitchOpen = false;
        switch (type) {
            case 0:
                // Types 0 and 1 read the interval in minutes, so the default of 2 becomes 120000
                // ms. Type 2 reads seconds, so its default of 15 becomes 15000 ms.
                intervalTime = RemoteConfig.getInt(2, "Application", "NormalAdMainSwitch", "EnterFeature", "IntervalTime") * 60000L;
                isSwitchOpen = isEnterFeatureAdOn(feature);
                break;
            case 1:
                intervalTime = RemoteConfig.getInt(2, "Application", "NormalAdMainSwitch", "FeatureDetail", "IntervalTime") * 60000L;
                isSwitchOpen = isFeatureDetailAdOn(feature);
                break;
            case 2:
                intervalTime = RemoteConfig.getInt(15, "Application", "NormalAdMainSwitch", "Emoji", "IntervalTime") * 1000L;
                isSwitchOpen = RemoteConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "Emoji", "EmojiSlide");
                break;
        }
        // Any type other than 0, 1 or 2 leaves isSwitchOpen false and returns here.
        if (!isSwitchOpen) {
            Logger.debug("FeatureBackToListPageAdUtil", "showInterstitialAd "+  feature + " Switch is close");
            return;
        }
        // The comparison is strict. With a last show at 1000000 and an interval of 120000, a call
        // at 1120000 is rejected and a call at 1120001 proceeds.
        if (currentTime - lastShowTime > intervalTime) {
            final AbstractInterstitialAd ad = ResultPageAds.getCachedAd(AdPlacements.FEATURE);
            if (ad != null) {
                ad.setListener(new AbstractInterstitialAd.InterstitialAdListener() {
                    @Override
                    public void onShown() {
                        // The time is recorded only once the ad reports it was shown. A failed ad
                        // therefore does not restart the interval.
                        PreferenceStore.getInstance().putLong("feature_last_ad_show_time_prefix"+type, System.currentTimeMillis());
                    }

                    @Override
                    public void onClicked() {
                    }

                    @Override
                    public void onClosed() {
                        ad.release();
                    }

                    @Override
                    public void onError(AdError2 adError) {
                        ad.release();
                    }
                });
                AdChanceReporter.report(AdPlacements.FEATURE, true);
                EventLogger.logEventWithParams("Launcher_AdChance_Viewed_In_App", AdPlacements.FEATURE, "true");
                // Types 0 and 2 both log under EnterFeature; only type 1 logs the FeatureDetail
                // events.
                if (type == 1) {
                    Analytics.logEvent("FeatureDetail_AD_Show_From", "show_from", feature);
                    EventLogger.logEventWithParams("Launcher_AdShow_Analysis", "FeatureDetail", feature);
                } else {
                    Analytics.logEvent("EnterFeature_AD_Show_From", "show_from", feature);
                }
                ad.showAd(null, null);
            } else {
                // When no cached ad exists, the miss is reported as a false ad chance and nothing
                // is preloaded here.
                Logger.debug("FeatureBackToListPageAdUtil", "showInterstitialAd "+ feature + " Ad is null");
                AdChanceReporter.report(AdPlacements.FEATURE,false);
                EventLogger.logEventWithParams("Launcher_AdChance_Viewed_In_App", AdPlacements.FEATURE, "false");
            }
        } else {
            Logger.debug("FeatureBackToListPageAdUtil", "showInterstitialAd "+ feature + " IntervalTime doesn't reach");
        }
    }

    private static boolean isFeatureDetailAdOn(String feature) {
        boolean isSwitchOpen = false;
        switch (feature) {
            case "callflash":
                isSwitchOpen = RemoteConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "FeatureDetail", "CallFlash");
                break;
            case "chargingshow":
                isSwitchOpen = RemoteConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "FeatureDetail", "ChargingShow");
                break;
            case "wallpaper":
                isSwitchOpen = RemoteConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "FeatureDetail", "Wallpaper");
                break;
            case "theme":
                isSwitchOpen = RemoteConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "FeatureDetail", "Theme");
                break;
        }
        return isSwitchOpen;
    }

    private static boolean isEnterFeatureAdOn(String feature) {
        boolean isSwitchOpen = false;
        switch (feature) {
            case "callflash":
                isSwitchOpen = RemoteConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "EnterFeature", "CallFlash");
                break;
            case "chargingshow":
                isSwitchOpen = RemoteConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "EnterFeature", "ChargingShow");
                break;
            case "wallpaper":
                isSwitchOpen = RemoteConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "EnterFeature", "Wallpaper");
                break;
            case "theme":
                isSwitchOpen = RemoteConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "EnterFeature", "Theme");
                break;
            case "emoji":
                isSwitchOpen = RemoteConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "EnterFeature", "Emoji");
                break;
            case "gameList":
                isSwitchOpen = RemoteConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "EnterFeature", "OnlineGames");
                break;
        }
        return isSwitchOpen;
    }
}
