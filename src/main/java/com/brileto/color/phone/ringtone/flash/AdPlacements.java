package com.brileto.color.phone.ringtone.flash;

/**
 * Names of the ad placements the launcher uses. A name is the key of the placement in the ad
 * config; interstitial names end in "Interstitial", native ones in "Native".
 */
public final class AdPlacements {
    public static final String INTERSTITIAL = "ExitInterstitial";
    public static final String INTERSTITIAL_SECONDARY = "ExitSecondaryInterstitial";
    public static final String FEATURE = "FeatureInterstitial";
    public static final String EMOJI = "EmojiInterstitial";
    public static final String RESULT_PAGE_INTERSTITIAL = "ResultPageInterstitial";
    public static final String DESKTOP_TIPS_AD = "DesktopTipsInterstitial";
    /** The desktop tips' second placement (greetings may use either). */
    public static final String DESKTOP_TIPS_AD_SECONDARY = "DesktopTipsNative";

    public static final String NATIVE_MAIN = "MainNative";
    public static final String SIX_IN_ONE_SCREEN = "SixInOneScreenNative";
    public static final String TRIVIA_BIG = "TriviaBigNative";
    public static final String CUSTOMIZE = "CustomizeNative";
    public static final String THEME_LIST = "ThemeListNative";
    public static final String WALLPAPER_THEME = "WallpaperThemeNative";
    public static final String FEATURE_FOOTER_NATIVE = "FeatureFooterNative";
    public static final String RESULT_PAGE_NATIVE = "ResultPageNative";
    public static final String appManager = "AppManagerNative";

    public static final String SIX_IN_ONE = "SixInOneExpress";
    public static final String CHARGING_REPORT = "ChargingReportExpress";
    public static final String EMOJI_SHARE_AD = "EmojiShareExpress";
    public static final String RESULT_PAGE_NOTIFICATION = "ResultPageExpress";
    public static final String APP_LOCK = "AppLockExpress";
    public static final String GAME_PROMOTION = "GamePromotionExpress";

    public static final String CASH = "CashReward";
    public static final String LUCKY_REWARD = "LuckyReward";

    private AdPlacements() {
    }

    /** The placement of the desktop game promotion. */
    public static String getPlacement() {
        return GAME_PROMOTION;
    }

    /** The names are constants; nothing needs loading. Kept for the application's start call. */
    public static void init() {
    }
}
