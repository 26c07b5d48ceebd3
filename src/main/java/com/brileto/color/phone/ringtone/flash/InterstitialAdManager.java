/*
 * Decides when to request and show launcher interstitial ads. Each request is gated by a new-user
 * quiet period, per-source minimum intervals, remote config switches and daily show counts kept in
 * preferences. Requests arrive two ways: the launch broadcast receiver forwards recognised feature
 * actions to tryShowAdForAction, and showAdForSource handles charging report, charging improver
 * and color phone sources. Both paths only start a preload and set adReady. A later
 * showInterstitialAd call consumes that flag and either starts the transformer activity or shows
 * the cached INTERSTITIAL ad on the started Launcher, then records the show count and time. init
 * must run first, because both gate methods return false while application is null.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.ad.InterstitialGiftBroadcastReceiver;
import com.brileto.color.phone.ringtone.flash.ad.WeelInterstitialAdTransformerActivity;
import com.eltaria.assistant.ui.AdLoadingView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Random;

public final class InterstitialAdManager {
    private static final String logTag = InterstitialAdManager.class.getSimpleName();

    /**
     * getInstance uses double-checked locking, which relies on this field being volatile so other
     * threads never see a partly built instance.
     */
    private static volatile InterstitialAdManager instance;

    /**
     * The launch receiver requests an ad only for actions equal to one of these entries.
     * tryShowFeatureAd builds strings of the same shape but does not consult this list.
     */
    private static final ArrayList<String> featureActions = new ArrayList<>();

    static {
        featureActions.add("com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_HD_WALLPAPER");
        featureActions.add("com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_THEME");
        featureActions.add("com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_CALL_THEME");
        featureActions.add("com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_EMOJI");
        featureActions.add("com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_SETTINGS");
        featureActions.add("com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_ALL_APPS");
    }

    /**
     * preloadAd posts onto this handler, so the registry preload always runs on the main thread
     * whichever thread asked for it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long lastEventTime = -1;
    /**
     * Holds at most one ad that was taken for showing when no Launcher had started;
     * showPendingFacebookAd hands it over later.
     */
    private PendingInterstitialAd pendingAdHolder = new PendingInterstitialAd();
    /**
     * Set when an ad is parked in pendingAdHolder. It is cleared before the holder is asked to
     * show, so each parked ad is offered once.
     */
    private boolean hasPendingFacebookAd = false;
    private Random random = new Random();

    /**
     * Both request paths set this true after starting a preload. showInterstitialAd clears it
     * after a show or a cache miss, and returns false at once while it is false.
     */
    private boolean adReady;

    private Handler adHandler;
    private HandlerThread adThread;
    LauncherApplication application;

    /**
     * The first call builds the instance, which also initialises AdEnvironment and starts the
     * background thread. The second null check inside the lock stops two racing threads from
     * building it twice.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdManager.class) {
                if (instance == null) {
                    instance = new InterstitialAdManager();
                }
            }
        }
        return instance;
    }

    private InterstitialAdManager() {
        AdEnvironment.getInstance().init();
        adThread = new HandlerThread("advanced_ads");
        adThread.start();
        adHandler = new Handler(adThread.getLooper());
        // launchReceiver is an instance field initialised before the constructor body runs, so it
        // is already non-null when logged here. It is only registered later, in init.
        Logger.debug("Launcher.BroadcastReceiver", "Register receiver: " + this + ", " + launchReceiver);
    }

    /**
     * Registers the launch receiver and activates the interstitial placements.
     *
     * @param application LauncherApplication
     */
    public void init(LauncherApplication application) {
        // Storing application is what lets canShowAd and canShowInterstitial pass; before init
        // both return false.
        this.application = application;
        // Only senders holding the named permission can deliver the launch action to
        // launchReceiver.
        LauncherApplication.getContext().registerReceiver(launchReceiver,
                new IntentFilter("com.android.launcher3.action.LAUNCH"),
                "com.brileto.color.phone.ringtone.flash.permission.RECEIVE_LAUNCH_BROADCASTS", null);
        // Both placements are activated, but within this class only AdPlacements.INTERSTITIAL is
        // preloaded, counted and read from the cache.
        AdInitializer.logActiveInterstitialAd(AdPlacements.INTERSTITIAL);
        AdManagerRegistry.getInstance().activate(AdPlacements.INTERSTITIAL);

        AdInitializer.logActiveInterstitialAd(AdPlacements.INTERSTITIAL_SECONDARY);
        AdManagerRegistry.getInstance().activate(AdPlacements.INTERSTITIAL_SECONDARY);
    }

    /**
     * Appends actionUI to the common feature-action prefix, so "EMOJI" yields the emoji entry's
     * string. It then runs the same gates as a launch broadcast without checking featureActions.
     */
    public void tryShowFeatureAd(String actionUI) {
        String tag = "com.brileto.color.phone.ringtone.flash.ACTION_FEATURE_" + actionUI;
        tryShowAdForAction(tag);
    }

    /**
     * @return whether an ad has been requested and is waiting to be shown
     */
    public boolean isAdReady() {
        return adReady;
    }

    /**
     * Logs profile and referral data, then parses the "intent" extra back into an Intent. A
     * missing extra, a null parse result or a malformed URI ends handling silently.
     */
    protected final BroadcastReceiver launchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ProfileHelper.Profile code = ProfileHelper.getProfile(context);
            if (code == null) {
                Logger.debug(logTag, "publisher null");
            } else {
                Logger.debug(logTag, "publisher mode :" + code.getSource());
                Logger.debug(logTag, "publisher getMediaSource :" + code.getCategory());
                Logger.debug(logTag, "publisher getCampaign :" + code.getOccupation());
                Logger.debug(logTag, "publisher getCampaignID :" + code.getRegion());
            }
            Logger.debug(logTag, "publisher referral" + RemoteConfig.getString("", "Referral"));
            String launchIntentString = intent.getStringExtra("intent");
            Logger.info(logTag, "Got broadcast: " + intent + " for launched intent: " +
                    intent.getStringExtra("intent") + ", update prediction");
            if (null != launchIntentString) {
                try {
                    final Intent launchIntent = Intent.parseUri(launchIntentString, 0);
                    if (null != launchIntent) {
                        ComponentName component = launchIntent.getComponent();
                        String action = launchIntent.getAction();

                        Logger.debug(logTag, "handle component: " + component);
                        // The component is only logged; matching uses the action alone, by exact
                        // string equality.
                        if (ListUtils.from(featureActions).anyMatch(
                                tag -> TextUtils.equals(tag, action))) {
                            Logger.debug(logTag, "Wallpaper, Theme, Emoji, FlashScreen, or Settings clicked");
                            InterstitialAdManager.this.tryShowAdForAction(action);
                        }
                    }
                } catch (URISyntaxException e) {
                    // fail and ignore
                }
            }
        }
    };

    /**
     * Picks remote config switch names by case-insensitive substring tests, and the first match
     * wins, so order matters. A "call_theme" action hits the FlashScreen key before the generic
     * "theme" test. The HD wallpaper action misses "theme" and so gives
     * ThemeWallpaperWeelEnable_WallpaperDetailWeelEnable. Two names are joined with "_" for
     * tryShowAdForAction to split. Unmatched input gives the literal "null", which is then looked
     * up as a switch name.
     */
    private String resolveWeelKey(String from) {
        String weel = "";
        if (from.toLowerCase().contains("call_theme")) {
            weel = "FlashScreenWeelEnable";
        } else if (from.toLowerCase().contains("weather")) {
            weel = "WeatherWeelEnable";
        } else if (from.toLowerCase().contains("emoji")) {
            weel = "EmojiWeelEnable";
        } else if (from.toLowerCase().contains("settings")) {
            weel = "SettingsWeelEnable";
        } else if (from.toLowerCase().contains("theme")) {
            weel = "ThemeWallpaperWeelEnable" + "_" + "ThemeDetailWeelEnable";
        } else if (from.toLowerCase().contains("wallpaper")) {
            weel = "ThemeWallpaperWeelEnable" + "_" + "WallpaperDetailWeelEnable";
        } else if (from.toLowerCase().contains("all_apps")) {
            weel = "ExitAppDrawerWeelEnable";
        } else if (from.toLowerCase().contains("folder")) {
            weel = "ExitAppFolderWeelEnable";
        } else if (from.toLowerCase().contains("search")) {
            weel = "ExitSearchWeelEnable";
        } else {
            weel = "null";
        }
        return weel;
    }

    /**
     * Show-time double check for theme and wallpaper sources, using case-sensitive matching unlike
     * resolveWeelKey. The exact WALLPAPER_THEME source reads ThemeWallpaperWeelEnable, other
     * "wallpaper" sources read WallpaperDetailWeelEnable, and remaining "theme" sources read
     * ThemeDetailWeelEnable, all defaulting to false. Sources containing neither word pass
     * unconditionally.
     */
    private boolean isThemeConfigEnabled(String from) {
        if (from.contains("theme") || from.contains("wallpaper")) {
            //theme_wallpaper
            boolean enable = TextUtils.equals(
                    InterstitialGiftBroadcastReceiver.GiftSource.WALLPAPER_THEME.getValue(), from) ?
                    RemoteConfig.getBoolean(false,  "Application", "WallpaperThemeExitAds",
                            "WeelSwitch", "ThemeWallpaperWeelEnable") :
                    (from.contains("wallpaper") ? RemoteConfig.getBoolean(false,  "Application",
                            "WallpaperThemeExitAds", "WeelSwitch", "WallpaperDetailWeelEnable") :
                            RemoteConfig.getBoolean(false,  "Application", "WallpaperThemeExitAds",
                                    "WeelSwitch", "ThemeDetailWeelEnable"));
            return enable;
        }
        return true;
    }

    /**
     * Gate for showAdForSource. It fails before init, during the new-user quiet period, or when
     * the source's last show falls within its configured interval. charging_report and
     * charging_improver read the same last-show time but different interval keys. Sources matching
     * none of the three names skip the interval step.
     */
    private boolean canShowInterstitial(String from) {
        if (application == null) {
            Logger.debug(logTag, "application is null");
            return false;
        }

        long currentTime = System.currentTimeMillis();

        PreferenceStore preference = PreferenceStore.getInstance(AppContext.context);
        long lastCountCleanUpTime = preference.getLong
                ("pref_weel_last_clean_up_count_time", 0L);
        // New users are left undisturbed for a configured number of minutes
        long mNewUserDoNotDisturbTime = currentTime - SafeMode.getInstallTime();
        int mDoNotDisturbForNewUserTime = RemoteConfig.getInt(120, "Application",
                "WallpaperThemeExitAds", "WeelAdNewUserDoNotDisturbMinutes");
        // With the default 120 minutes the threshold is 120*60*1000 = 7,200,000 ms, so an install
        // 90 minutes old (5,400,000 ms) is refused. The 1000L literal makes the product a long.
        if (mNewUserDoNotDisturbTime <= mDoNotDisturbForNewUserTime * 60 * 1000L) {
            Logger.debug(logTag, "Exit ads new user first 2h disabled");
            reportAdDisabled(from, "NewUser2h");
            return false;
        }

        // When the stored clean-up time is from an earlier day, or is still the default 0, all
        // three daily counters are zeroed and the clean-up time moves to now.
        boolean isSameDayDate = DateUtils2.isSameDay(lastCountCleanUpTime, currentTime);
        if (!isSameDayDate) {
            SharedPreferences.Editor editor = preference.edit();
            editor.putLong("pref_weel_last_clean_up_count_time",
                    currentTime);
            editor.putInt("prefs_interstitial_ad_show_count", 0);
            editor.putInt("prefs_charging_report_interstitial_ad_show_count", 0);
            editor.putInt("prefs_color_phone_interstitial_ad_show_count", 0);
            editor.apply();
        }

        // 60 minutes is the fallback when the remote interval is missing. With no recorded show
        // the stored time is -1, so the difference is roughly the whole epoch time and the check
        // passes.
        int interval = 60;
        if (from.contains("charging_report")) {
            long lastInterstitialAdShowTime = preference.getLong
                    ("PREFS_LAST_CHARGING_REPORT_INTERSTITIAL_AD_SHOW_TIME", -1L);
            interval = RemoteConfig.getInt(interval,  "Application",
                    "ChargingReportXAdIntervalMinutes");
            if (currentTime - lastInterstitialAdShowTime
                    <= interval * 60 * 1000L) {
                Logger.debug(logTag, "Exit ads duration disabled");
                reportAdDisabled(from, "Duration");
                return false;
            }
        } else if (from.contains("charging_improver")) {
            long lastInterstitialAdShowTime = preference.getLong
                    ("PREFS_LAST_CHARGING_REPORT_INTERSTITIAL_AD_SHOW_TIME", -1L);
            interval = RemoteConfig.getInt(interval,  "Application",
                    "ChargingImproverXAdIntervalMinutes");
            if (currentTime - lastInterstitialAdShowTime
                    <= interval * 60 * 1000L) {
                Logger.debug(logTag, "Exit ads duration disabled");
                return false;
            }

        } else if (from.contains("color_phone")) {
            long lastInterstitialAdShowTime = preference.getLong
                    ("PREFS_LAST_COLOR_PHONE_INTERSTITIAL_AD_SHOW_TIME", -1L);
            interval = RemoteConfig.getInt(interval,  "Application",
                    "ColorPhoneXAdIntervalMinutes");
            if (currentTime - lastInterstitialAdShowTime
                    <= interval * 60 * 1000L) {
                Logger.debug(logTag, "Exit ads duration disabled");
                reportAdDisabled(from, "Duration");
                return false;
            }
        }

        return true;
    }

    /**
     * Only charging_report and color_phone sources produce an analytics event; any other source,
     * including charging_improver, is skipped.
     */
    private void reportAdDisabled(String from, String reason) {
        if (from.contains("charging_report")) {
            Analytics.logEvent("Charging_Report_Interstitial_Ad_Disabled", "type", reason);
        } else if (from.contains("color_phone")) {
            Analytics.logEvent("Color_Phone_Interstitial_Ad_Disabled", "type", reason);
        }
    }

    /**
     * Gate for the feature-action path. It runs the same application, new-user and daily-reset
     * steps as canShowInterstitial, then one shared interval on
     * prefs_last_interstitial_ad_show_time. recordAdShowCount writes that time only for
     * non-charging, non-color-phone sources. Failures are logged but not reported to analytics.
     */
    private boolean canShowAd() {
        if (application == null) {
            Logger.debug(logTag, "application is null");
            return false;
        }

        long currentTime = System.currentTimeMillis();

        PreferenceStore preference = PreferenceStore.getInstance(AppContext.context);
        long lastCountCleanUpTime = preference.getLong
                ("pref_weel_last_clean_up_count_time", 0L);
        // New users are left undisturbed for a configured number of minutes
        long mNewUserDoNotDisturbTime = currentTime - SafeMode.getInstallTime();
        int mDoNotDisturbForNewUserTime = RemoteConfig.getInt(120, "Application",
                "WallpaperThemeExitAds", "WeelAdNewUserDoNotDisturbMinutes");
        if (mNewUserDoNotDisturbTime <= mDoNotDisturbForNewUserTime * 60 * 1000L) {
            Logger.debug(logTag, "Exit ads new user first 2h disabled");
            return false;
        }

        boolean isSameDayDate = DateUtils2.isSameDay(lastCountCleanUpTime, currentTime);
        if (!isSameDayDate) {
            SharedPreferences.Editor editor = preference.edit();
            editor.putLong("pref_weel_last_clean_up_count_time",
                    currentTime);
            editor.putInt("prefs_interstitial_ad_show_count", 0);
            editor.putInt("prefs_charging_report_interstitial_ad_show_count", 0);
            editor.putInt("prefs_color_phone_interstitial_ad_show_count", 0);

            editor.apply();
        }

        int interval = 60;
        long lastInterstitialAdShowTime = preference.getLong
                ("prefs_last_interstitial_ad_show_time", -1L);
        interval = RemoteConfig.getInt(interval, "Application",
                "WallpaperThemeExitAds", "WeelAdShowIntervalMinutes");
        // With the default 60 minutes, a show 45 minutes ago gives 2,700,000 <= 3,600,000 and is
        // refused. The comparison is inclusive, so exactly 60 minutes also refuses.
        if (currentTime - lastInterstitialAdShowTime
                <= interval * 60 * 1000L) {
            Logger.debug(logTag, "Exit ads duration disabled");
            return false;
        }

        return true;
    }

    /**
     * After canShowAd passes, the action must map to at least one enabled switch, and today's
     * general count must be below WeelAdDailyFrequency (default 5). Success only starts a preload
     * and sets adReady; the count rises later, in recordAdShowCount, when an ad is actually shown.
     */
    private void tryShowAdForAction(String intentAction) {
        if (!canShowAd()) {
            return;
        }

        String weel = resolveWeelKey(intentAction);
        String[] weels = weel.split("_");
        boolean isEnable = false;
        for (String str : weels) {
            // The non-short-circuit OR reads every listed switch, and any true one enables the
            // request. A theme action passes if either ThemeWallpaperWeelEnable or
            // ThemeDetailWeelEnable is on.
            isEnable = isEnable | RemoteConfig.getBoolean(false, "Application",
                    "WallpaperThemeExitAds", "WeelSwitch", str);
        }
        if (!isEnable) {
            Logger.debug(logTag, "Exit ads config disabled");
            return;
        }

        int max = RemoteConfig.getInt(5,
                "Application", "WallpaperThemeExitAds", "WeelAdDailyFrequency");
        PreferenceStore preference = PreferenceStore.getInstance(AppContext.context);
        int count = preference.getInt
                ("prefs_interstitial_ad_show_count", 0);
        // With max 5 and four shows today, count 4 passes. After the fifth show the count is 5,
        // and requests stop until the daily reset.
        if (count >= max) {
            Logger.debug(logTag, "Exit ads count disabled");
            return;
        }

        Logger.debug(logTag, "should show ads");
        preloadAd();
        adReady = true;
    }

    /**
     * Requests an ad for a charging report, charging improver or color phone source
     * when the desktop is visible and the interval, config and daily count allow it.
     */
    public void showAdForSource(String from) {
        // Checked first, so being off the desktop is reported before the interval, config and
        // count steps run.
        if (!Launcher.isOnDesktop()) {
            Logger.debug(logTag, "Exit ads not launcher desktop");
            reportAdDisabled(from, "NotOnDesktop");
            return;
        }

        if (!canShowInterstitial(from)) {
            return;
        }

        boolean isChargingReport = from.contains("charging_report");
        boolean isChargingImprover = from.contains("charging_improver");
        // For charging_improver, isChargingReport is false, so this first read targets
        // ColorPhoneXAdEnabled. It is then overwritten by the ChargingImprover switch, so only
        // that switch decides.
        boolean isEnable = RemoteConfig.getBoolean(false, "Application",
                isChargingReport ? "ChargingReportXAdEnabled" : "ColorPhoneXAdEnabled");
        if (isChargingImprover) {
            isEnable = RemoteConfig.getBoolean(false, "Application",
                    "ChargingImprover", "ChargingImproverXAdEnabled");
        }
        if (!isEnable) {
            reportAdDisabled(from, "ConfigDisabled");
            Logger.debug(logTag, "Exit ads config disabled, source = " + from);
            return;
        }

        // The charging improver shares the charging-report count key here but has its own max
        // (default 2).
        String adCountKey = (isChargingReport || isChargingImprover)
                ? "prefs_charging_report_interstitial_ad_show_count" :
                "prefs_color_phone_interstitial_ad_show_count";
        // A charging improver source first reads ColorPhoneXAdMaxShowCount here for the same
        // reason, then the next branch overrides it.
        int max = isChargingReport ? RemoteConfig.getInt(2,
                "Application", "ChargingReportXAdMaxShowCount") :
                RemoteConfig.getInt(2, "Application", "ColorPhoneXAdMaxShowCount");
        if (isChargingImprover) {
            max = RemoteConfig.getInt(2,
                    "Application", "ChargingImprover", "ChargingImproverXAdMaxShowCount");
        }
        PreferenceStore preference = PreferenceStore.getInstance(AppContext.context);
        int count = preference.getInt(adCountKey, 0);
        if (count >= max) {
            reportAdDisabled(from, "CountLimit");
            return;
        }

        Logger.debug(logTag, "should show ads");
        preloadAd();
        adReady = true;
    }

    /**
     * 展示插页广告
     *
     * @return 是否成功调用插页广告的 show 方法展示广告
     */
    public boolean showInterstitialAd(Context context, String from) {
        // Returns false without clearing adReady when no request is pending or the theme double
        // check fails. Color phone and charging sources also need FeatureFlags3 enabled; when it
        // is off, adReady is cleared. With full-screen animation on, the transformer takes over.
        // Otherwise the cached ad is shown and adReady is cleared whether or not an ad was cached.
        // The context, including the AppContext2 fallback, is used only by the transformer path.
        if (context == null) {
            context = AppContext2.getContext();
        }

        if (!adReady) {
            return false;
        }

        boolean isThemeEnabled = isThemeConfigEnabled(from);
        if (!isThemeEnabled) {
            Logger.debug(logTag, "showInterstitialAd, config double check failed");
            return false;
        }

        if (from.equals(InterstitialGiftBroadcastReceiver.GiftSource.COLOR_PHONE.getValue())
                || from.equals(InterstitialGiftBroadcastReceiver.GiftSource.CHARGING_REPORT.getValue())
                || from.equals(InterstitialGiftBroadcastReceiver.GiftSource.CHARGING_IMPROVER.getValue())
        ) {
            boolean enable = FeatureFlags3.getInstance().isEnabled();
            if (!enable) {
                adReady = false;
                return false;
            }
        }

        if (AdTopicTracker.isFullScreenAdOnAnimation()) {
            return showViaTransformer(context, from);
        }

        Logger.debug(logTag, "showInterstitialAd, should show ad");
        // A null cached ad reports a missed chance and makes the method return false.
        AbstractInterstitialAd ad = ResultPageAds.getCachedAd(AdPlacements.INTERSTITIAL);
        final String source = from;
        if (ad != null) {
            Logger.debug(logTag, "showInterstitialAd, show ad");
            Analytics.logEvent("Interstitial_Ads_Cache_Hit",
                    "type", ad.isExpired() ? "expired" : "not_expired");
            InterstitialTracker.markInterstitialShown();
            InterstitialTracker.trackGreetingShown();

            // Weel analytics are logged only for feature-action sources, not for the three
            // charging and color phone sources.
            if (!InterstitialGiftBroadcastReceiver.GiftSource.CHARGING_REPORT.getValue().equals(from)
                    && !InterstitialGiftBroadcastReceiver.GiftSource.COLOR_PHONE.getValue().equals(from)
                    && !InterstitialGiftBroadcastReceiver.GiftSource.CHARGING_IMPROVER.getValue().equals(from)) {
                Analytics.logEventWithFlag("Weel_10_Ad_Show_Analysis", true, "type", source);
                EventLogger.logEventWithParams("Launcher_AdShow_Analysis", "Weel", "Weel10_" + source);
            }

            final AbstractInterstitialAd finalAd = ad;
            // Replaces any earlier listener. On close it releases the ad, which also detaches this
            // listener, and stores the dismiss time on the elapsedRealtime clock. A close caused
            // by a click skips the close-duration event.
            ad.setListener(new AdDisplayTimer() {
                @Override
                public void onShown() {
                    super.onShown();
                    AdTopicTracker.logWeelAdShow();
                }

                @Override
                public void onShortView(long duration) {
                    Analytics.logEvent("InterstitialAdAnalysis", "From", source,
                            "Type", "Clicked");
                    // Duration is reported in whole seconds: 2500 ms logs 2.
                    AdTopicTracker.logWeelAdClick(duration / 1000);
                }

                @Override
                public void onAdClosed(boolean isClick, long duration) {
                    releaseAd(finalAd);
                    PreferenceStore.getInstance(AppContext.context).putLong
                            ("interstitial_ad_dismiss_time", SystemClock.elapsedRealtime());

                    if (!isClick) {
                        AdTopicTracker.logWeelAdClose(duration / 1000);
                    }
                    if (AdTopicTracker.isVersionAbove693()) {
                        Analytics.logEvent("Weel_Ad_Show_To_Click_Before",
                                "ad_disappear", isClick ? "click" : "close",
                                isClick ? "click" : "close", AdDurationBucket.toBucketLabel(duration));
                    }
                }
            });

            // Ads accepted by isFacebookAd, when FacebookLoadingEnable (default true) is on, get a
            // plain loading view and a delayed show. Other ads use the BOOK-style loading
            // animation.
            if (ResultPageAds.isFacebookAd(ad) && RemoteConfig.getBoolean(true, "Application", "WallpaperThemeExitAds", "FacebookLoadingEnable")) {
                Logger.debug(logTag, "facebook interstitial ad");
                final Launcher launcher = ActivityTracker.getInstance().getStartedLauncher();
                if (launcher != null) {
                    Logger.debug(logTag, "show facebook interstitial ad");
                    AdLoadingView view = new AdLoadingView(launcher);
                    launcher.addLoadingView(view);

                    // The delay is FacebookAdLoadingInterval (default 1000 ms). If the launcher
                    // was destroyed meanwhile, the ad is released and counted as a missed chance;
                    // otherwise the loading view is removed 300 ms after showAd, if the launcher
                    // still lives.
                    ThreadUtils.postDelayed(() -> {
                        if (launcher.isDestroyed()) {
                            releaseAd(finalAd);
                            reportAdChance(source, false);
                        } else {
                            finalAd.showAd(launcher, null);
                            recordAdShowCount(source);
                            reportAdChance(source, true);

                            ThreadUtils.postDelayed(() -> {
                                if (!launcher.isDestroyed()) {
                                    launcher.removeLoadingView(view);
                                }
                            }, 300);
                        }
                    }, RemoteConfig.getInt(1000, "Application", "WallpaperThemeExitAds",
                            "FacebookAdLoadingInterval"));
                } else {
                    // With no started launcher, the ad is parked with a timestamp and is counted
                    // and reported as shown at parking time. showPendingFacebookAd later shows it
                    // only if it is still fresh.
                    Logger.debug(logTag, "pending show facebook interstitial ad");
                    pendingAdHolder.setPendingAd(finalAd);
                    pendingAdHolder.setPendingTime(System.currentTimeMillis());
                    hasPendingFacebookAd = true;
                    recordAdShowCount(source);
                    reportAdChance(source, true);
                }
            } else {
                final Launcher launcher = ActivityTracker.getInstance().getStartedLauncher();
                if (launcher != null) {
                    AdLoadingView.Style style = AdLoadingView.Style.BOOK;
                    AdLoadingView loadingView = new AdLoadingView(launcher);
                    // Count, time and chance are recorded when the loading animation runs this
                    // callback, not when the branch is entered.
                    loadingView.startLoading(style, new Runnable() {
                        @Override
                        public void run() {
                            finalAd.showAd(launcher, null);
                            recordAdShowCount(source);
                            reportAdChance(source, true);
                            launcher.removeLoadingView(loadingView);
                        }
                    });

                    launcher.addLoadingView(loadingView);
                } else {
                    // Without a launcher, showAd receives null, and the count is recorded
                    // immediately.
                    finalAd.showAd(launcher, null);
                    recordAdShowCount(source);
                    reportAdChance(source, true);
                }
            }

        } else {
            reportAdChance(source, false);
        }
        // Cleared after both a hit and a miss, so every later show needs a fresh request.
        adReady = false;

        // Also true for a parked ad that has not appeared yet.
        return ad != null;
    }

    /**
     * Hands display to the transformer activity only when the INTERSTITIAL placement reports at
     * least one available ad, and clears adReady in that case. With none, adReady stays set and
     * false is returned. No show count is recorded here.
     */
    private boolean showViaTransformer(Context context, String source) {
        int adCount = AdManagerRegistry.getInstance().getAvailableCount(AdPlacements.INTERSTITIAL);
        if (adCount > 0) {
            WeelInterstitialAdTransformerActivity.start(context, source, 0);
            adReady = false;
        }
        return adCount > 0;
    }

    /**
     * Each show or miss goes to three sinks: the placement chance reporter, a launcher event, and
     * an InterstitialAdAnalysis event joining source and outcome. For example, source "abc" shown
     * gives "abc+true".
     */
    private void reportAdChance(String source, boolean isAdShow) {
        AdChanceReporter.report(AdPlacements.INTERSTITIAL, isAdShow);
        EventLogger.logEventWithParams("Launcher_AdChance_Viewed_In_App", "WeelBid", String.valueOf(isAdShow));

        Analytics.logEvent("InterstitialAdAnalysis", "ad_show_from", source + "+" + isAdShow);
    }

    /**
     * Clears the listener, then releases the ad. Used on close and when the launcher was destroyed
     * during the loading delay.
     */
    private void releaseAd(AbstractInterstitialAd ad) {
        ad.setListener(null);
        ad.release();
    }

    /**
     * Increments the count and stamps the last-show time for the source's bucket, for example
     * turning a count of 2 into 3. Charging report and improver share one pair and color phone has
     * its own. Any other source writes the general pair that canShowAd and tryShowAdForAction
     * read.
     */
    private void recordAdShowCount(String from) {
        PreferenceStore preference = PreferenceStore.getInstance(AppContext.context);
        SharedPreferences.Editor editor = preference.edit();
        if (from.contains("charging_report") || from.contains("charging_improver")) {
            String adCountKey = "prefs_charging_report_interstitial_ad_show_count";
            int adCount = preference.getInt(adCountKey, 0);

            editor.putInt(adCountKey, ++adCount);
            editor.putLong("PREFS_LAST_CHARGING_REPORT_INTERSTITIAL_AD_SHOW_TIME",
                    System.currentTimeMillis());
        } else if (from.contains("color_phone")) {
            String adCountKey = "prefs_color_phone_interstitial_ad_show_count";
            int adCount = preference.getInt(adCountKey, 0);

            editor.putInt(adCountKey, ++adCount);
            editor.putLong("PREFS_LAST_COLOR_PHONE_INTERSTITIAL_AD_SHOW_TIME",
                    System.currentTimeMillis());
        } else {
            String adCountKey = "prefs_interstitial_ad_show_count";
            int adCount = preference.getInt(adCountKey, 0);

            editor.putInt(adCountKey, ++adCount);
            editor.putLong("prefs_last_interstitial_ad_show_time",
                    System.currentTimeMillis());
        }
        editor.apply();
    }

    /**
     * Asks the registry for one INTERSTITIAL ad; posting to the main looper runs it after the
     * current main-thread work.
     */
    private void preloadAd() {
        mainHandler.post(() -> {
            Logger.debug(logTag, "tryToLoadAd");
            AdManagerRegistry.getInstance().preload(1, AdPlacements.INTERSTITIAL);
        });
    }

    /**
     * Called with a launcher once one is available. The flag is cleared before delegating, and the
     * holder then shows or drops the ad depending on its age.
     */
    public void showPendingFacebookAd(Launcher launcher) {
        if (hasPendingFacebookAd) {
            hasPendingFacebookAd = false;

            pendingAdHolder.showPendingAd(launcher);
        }
    }

}
