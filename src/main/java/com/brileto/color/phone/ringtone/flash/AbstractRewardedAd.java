/*
 * Base for rewarded video ads. showAd and showAdAsync run the show on AppExecutors2 under a trace
 * and log ad_show_success with the chance before calling the subclass's performShow. Subclass
 * callbacks report clicks, rewards, close requests, finishes and errors through a
 * RewardedAdListener and analytics. The chance given to setChanceName should match the chance
 * passed at show time, or a warning is logged. Reward coins are drawn from the config's min/max
 * interval.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;
import java.util.Random;

public abstract class AbstractRewardedAd extends AdBase {
    private RewardedAdListener listener;
    private String chanceName;

    public AbstractRewardedAd(AdConfig2 adConfig) {
        super(adConfig);

    }

    /**
     * Returns max when the bounds are equal, otherwise a value in [min, max). Example: min 10 and
     * max 20 give nextInt(10) = 0..9, so the result is 10..19. Random.nextInt throws
     * IllegalArgumentException when max is below min.
     */
    private int randomInterval() {
        int maxInterval = getAdConfig().getMaxInterval();
        int minInterval = getAdConfig().getMinInterval();
        if (maxInterval == minInterval) {
            return maxInterval;
        } else {
            int random = (new Random()).nextInt(maxInterval - minInterval);
            return random + minInterval;
        }
    }

    /**
     * Clears the listener after AdBase teardown, so subclass callbacks after that reach no
     * listener.
     */
    @Override protected void destroy() {
        super.destroy();
        listener = null;
    }

    /**
     * Tells the listener a close was requested; this is separate from onAdFinished, which reports
     * onClosed and finishes the ad.
     */
    protected void onAdClosed() {
        if (listener != null) {
            listener.onCloseRequested();
        }

        Map<String, String> adParams = AdAnalytics.buildAdParams(getAdConfig());
        AdAnalytics.logEventRepeated("ad_close", adParams, 1);
    }

    /**
     * The debug log is limited to placement names containing "reward". The listener call, tracking
     * and ad_click logging happen for every placement, and tracking is queued on the Autopilot
     * executor.
     */
    protected void onAdClicked() {
        String localPlacement = getPlacement().getName().toLowerCase(Locale.ENGLISH);
        if (!TextUtils.isEmpty(localPlacement) && localPlacement.contains("reward")) {
            AdLogger.logDebug("AutopilotAdClick - " + localPlacement);
        }
        if (listener != null) {
            listener.onShown();
        }

        AutopilotExecutor.execute(new Runnable() {
            @Override public void run() {
                EventTracker2.track(EventTracker2.AdType.RewardedVideoAds, getPlacement().getName());
            }
        }, "Autopilot");

        Map<String, String> adParams = AdAnalytics.buildAdParams(getAdConfig());
        adParams.put("ad_chance", adChance);
        AdAnalytics.logEventRepeated("ad_click", adParams, 1);
        LogEventManager.getInstance().logEvent("ad_click", adParams, getEventJson());
    }

    protected void onAdFinished() {
        if (listener != null) {
            listener.onClosed();
        }
        finishAd();
    }

    public abstract void performShow(Activity activity);

    public void showAd(final Activity activity, final String adChance) {
        showAdAsync(activity, adChance, true);
    }

    /**
     * Unlike the interstitial version, every placement stores the chance and logs ad_show_success.
     * Exceptions are reported and swallowed, and the trace is stopped in finally.
     */
    public void showAdAsync(final Activity activity, final String adChance, final boolean showing) {
        AppExecutors2.getInstance().execute(new Runnable() {
            @Override public void run() {
                String traceId = TraceManager.startTraceWithAttribute(
                        "show_reward",
                        "vendor", getAdConfig().getVendorConfig().getName());
                try {
                    markShowing(showing);
                    Map<String, String> adParams = AdAnalytics.buildAdParams(getAdConfig());
                    AbstractRewardedAd.this.adChance = adChance;
                    adParams.put("ad_chance", adChance);
                    AdAnalytics.logEventRepeated("ad_show_success", adParams, 1);
                    LogEventManager.getInstance().logEvent("ad_show_success", adParams, getEventJson());
                    // Warns whenever the show chance differs from the one given to setChanceName.
                    // That includes the case where setChanceName was never called and the chance
                    // is non-null.
                    if (!TextUtils.equals(adChance, chanceName)) {
                        AdAnalytics.logWarning("\u5bf9\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\uff0c\u8bf7\u786e\u4fdd\u663e\u793a\u4e4b\u524d\u8c03\u7528\u4e86 logAdCanShow(ad, \"AdChanceName\")\uff01Ad chance ==> " + adChance);
                    }
                    performShow(activity);
                } catch (Exception e) {
                    try {
                        ErrorReporter.getInstance().report(e);
                    } catch (Throwable ignored) {
                    }
                } finally {
                    TraceManager.stopTrace(traceId);
                }
            }
        });
    }

    public void setListener(final RewardedAdListener listener) {
        this.listener = listener;
    }

    @Override public boolean isSameAd(Object obj) {
        return this == obj;
    }

    protected void onAdError(AdError2 error) {
        if (listener != null) {
            listener.onError(error);
        }

        AdAnalytics.logAdShowFailed(getAdConfig());
    }

    public void setChanceName(String chanceName) {
        this.chanceName = chanceName;
    }

    /**
     * Coins are drawn only when a listener is set; ad_reward is logged either way.
     */
    protected void onRewardEarned() {
        if (listener != null) {
            int coins = randomInterval();
            listener.onReward(coins);
        }

        Map<String, String> adParams = AdAnalytics.buildAdParams(getAdConfig());
        AdAnalytics.logEventRepeated("ad_reward", adParams, 1);
    }

    public interface RewardedAdListener {
        void onShown();

        void onReward(int rewardCoins);

        void onError(AdError2 error);

        void onClosed();

        void onCloseRequested();
    }
}
