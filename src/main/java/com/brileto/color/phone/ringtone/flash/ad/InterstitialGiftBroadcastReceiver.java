/*
 * Receives the gift broadcast that sendGiftBroadcast builds, reads its source and contain-gift
 * extras, and on the background executor shows an interstitial through InterstitialAdManager,
 * logging the source. A wallpaper-theme source first queues badge and preference bookkeeping, and
 * stops before the ad step when InterstitialTracker.shouldShowInterstitial is false. The two extra
 * keys are shared string literals, so sender and receiver must keep them identical.
 */
package com.brileto.color.phone.ringtone.flash.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.ActivityTracker;
import com.brileto.color.phone.ringtone.flash.InterstitialAdManager;
import com.brileto.color.phone.ringtone.flash.BadgeManager;
import com.brileto.color.phone.ringtone.flash.InterstitialTracker;
import com.brileto.color.phone.ringtone.flash.AppContextHolder;
import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.Preferences;
import com.brileto.color.phone.ringtone.flash.BackgroundExecutor;

public class InterstitialGiftBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // The source is null when the extra is missing; TextUtils.equals accepts null, so a null
        // source matches no GiftSource and skips the wallpaper branch.
        final String source = intent.getStringExtra("INTENT_BUNDLE_KEY_GIFT_SOURCE");

        if (TextUtils.equals(GiftSource.WALLPAPER_THEME.getValue(), source)) {
            BackgroundExecutor.execute(() -> {
                // The badge update runs through Preferences' doOnce under the
                // "live_wallpaper_badge_allowed" key, and the stored theme click time is cleared.
                Preferences.get(AppContextHolder.context)
                        .doOnce(() -> BadgeManager.update(2), "live_wallpaper_badge_allowed");
                Preferences.getDefault().remove("theme_entry_click_time");
            });
            // The bookkeeping task is already queued before this check, so it runs even when the
            // ad is skipped.
            if (!InterstitialTracker.shouldShowInterstitial()) {
                return;
            }
        }

        // The flag defaults to false, so a broadcast without the extra never shows an ad.
        if (intent.getBooleanExtra("INTENT_BUNDLE_KEY_CONTAIN_GIFT", false)) {
            BackgroundExecutor.execute(() -> {
                try {
                    Context activityContext = ActivityTracker.getInstance().getCreatedLauncher();
                    // A created launcher activity is preferred as the ad's context; the
                    // application context is the fallback when there is none.
                    Context adContext = activityContext == null ? AppContext.getContext() : activityContext;
                    InterstitialAdManager.getInstance().showInterstitialAd(adContext, source);
                    Analytics.logEvent("Weel_10_Situations_Analysis", "ad_show_from", source);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * The explicit class makes the broadcast go to this receiver only; hasGift and giftSource
     * become the extras read in onReceive.
     */
    public static void sendGiftBroadcast(Context context, boolean hasGift, String giftSource) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_BUNDLE_KEY_CONTAIN_GIFT", hasGift);
        intent.putExtra("INTENT_BUNDLE_KEY_GIFT_SOURCE", giftSource);
        intent.setAction("com.brileto.color.phone.ringtone.flash.intent.action.DISPLAY_GIFT");
        intent.setClass(context, InterstitialGiftBroadcastReceiver.class);
        context.sendBroadcast(intent);
    }

    /**
     * Each value is the string sent as the source extra and logged as "ad_show_from"; only
     * WALLPAPER_THEME gets special handling in onReceive.
     */
    public enum GiftSource {
        WEATHER("weather"),
        EMOJI("emoji"),
        SETTINGS("settings"),
        WALLPAPER_THEME("wallpaper_theme"),
        WALLPAPER_DETAIL("wallpaper_detail"),
        THEME_DETAIL("theme_detail"),
        FLASH_SCREEN("flash_screen"),
        FOLDER("folder"),
        ALL_APPS("all_apps"),
        SEARCH("search"),
        CHARGING_REPORT("charging_report"),
        COLOR_PHONE("color_phone"),
        CHARGING_IMPROVER("charging_improver");

        private String value;

        GiftSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
