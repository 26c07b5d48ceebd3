/*
 * Base for full-screen interstitial ads. A caller sets an InterstitialAdListener, then calls
 * showAd or showAdAsync, which runs the show as one task on AppExecutors2 under a trace and ends
 * in the subclass's performShow. Subclasses report outcomes back through onFinished, onAdFailed,
 * onAdClicked and reportAdClosed, and each of these forwards to the listener when one is set and
 * logs analytics. The listener is the only per-instance state kept here, and destroy clears it.
 * adChance, stored during a matching show, is reused by click events and by showWithCurrentChance.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractInterstitialAd extends AdBase {
    private InterstitialAdListener listener;

    public AbstractInterstitialAd(AdConfig2 adConfig) {
        super(adConfig);
    }

    /**
     * Chains to AdBase teardown and then drops the listener, so a later callback from the subclass
     * reaches no listener.
     */
    @Override protected void destroy() {
        super.destroy();
        setListener(null);
    }

    public void setListener(final InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Completion path for a subclass: the listener hears onShown before finishAd runs.
     */
    protected void onFinished() {
        notifyShown();
        finishAd();
    }

    public void notifyShown() {
        if (listener != null) {
            listener.onShown();
        }
    }

    public void onChanceSet(String chance) {

    }

    public String getAdChance(){
        return adChance;
    }

    /**
     * Replays the chance stored by the last show on a matching placement; before any such show it
     * passes whatever adChance AdBase holds.
     */
    public void showWithCurrentChance(Activity activity){
        showAd(activity,adChance);
    }

    /**
     * The listener is told first, then ad_show_failed analytics is logged, even when no listener
     * is set.
     */
    protected void onAdFailed(AdError2 error) {
        if (listener != null) {
            listener.onError(error);
        }

        AdAnalytics.logAdShowFailed(getAdConfig());
    }

    public abstract void performShow(Activity activity);

    /**
     * Passes true, so the ad is marked as showing.
     */
    public void showAd(final Activity activity, final String adChance) {
        showAdAsync(activity, adChance, true);
    }

    /**
     * The trace is stopped in finally, both on success and on exception. An exception from
     * markShowing, the analytics calls or performShow is reported and swallowed, so the caller
     * never sees it. Anything thrown while reporting is ignored as well.
     */
    public void showAdAsync(final Activity activity, final String adChance, final boolean showing) {
        AppExecutors2.getInstance().execute(new Runnable() {
            @Override public void run() {
                String traceId = TraceManager.startTraceWithAttribute(
                        "show_interstitial",
                        "vendor", getAdConfig().getVendorConfig().getName());
                try {
                    markShowing(showing);
                    // The placement name is lower-cased with a fixed locale, so the suffix test
                    // does not depend on the device language. Example: "HomeInterstitial" becomes
                    // "homeinterstitial" and matches. Other placements skip analytics and leave
                    // adChance unchanged, but still reach performShow.
                    String localPlacement = getPlacement().getName().toLowerCase(Locale.ENGLISH);
                    if (!TextUtils.isEmpty(localPlacement)
                            && (localPlacement.endsWith("interstitial") || localPlacement.endsWith("banner"))) {
                        AbstractInterstitialAd.this.adChance = adChance;
                        Map<String, Object> weightMap = new HashMap<>();
                        weightMap.put(getAdConfig().getKey(), "");

                        Map<String, String> adParams = AdAnalytics.buildAdParams(getAdConfig());
                        adParams.put("ad_chance", adChance);
                        AdAnalytics.logEventRepeated("ad_show_success", adParams, 1);
                        LogEventManager.getInstance().logEvent("ad_show_success", adParams, getEventJson());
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

    /**
     * Two interstitials count as the same ad only when they are the same instance.
     */
    @Override public boolean isSameAd(Object obj) {
        return this == obj;
    }

    /**
     * The listener is told for every placement. The Autopilot reports and the click analytics run
     * only for placement names ending in "interstitial" or "banner".
     */
    protected void onAdClicked() {
        if (listener != null) {
            listener.onClicked();
        }

        String localPlacement = getPlacement().getName().toLowerCase(Locale.ENGLISH);
        if (!TextUtils.isEmpty(localPlacement)
                && (localPlacement.endsWith("interstitial") || localPlacement.endsWith("banner"))) {
            AdLogger.logDebug("AutopilotAdClick - " + localPlacement);
            Map<String, Object> weightMap = new HashMap<>();
            weightMap.put(getAdConfig().getKey(), "");
            // Reports to lib_3 twice: first with a map keyed by the config key, then with null.
            AutopilotReporter.report("lib_3", weightMap);

            AutopilotReporter.report("lib_3", null);
            Map<String, String> adParams = AdAnalytics.buildAdParams(getAdConfig());
            adParams.put("ad_chance", adChance);
            AdAnalytics.logEventRepeated("ad_click", adParams, 1);
            LogEventManager.getInstance().logEvent("ad_click", adParams, getEventJson());
            // The tracker call is queued on the Autopilot executor rather than run on the current
            // thread.
            AutopilotExecutor.execute(new Runnable() {
                @Override public void run() {
                    EventTracker2.track(EventTracker2.AdType.InterstitialAds, getPlacement().getName());
                }
            }, "Autopilot");
        }
    }

    /**
     * Closing logs ad_close with the base parameters only, without ad_chance.
     */
    protected void reportAdClosed() {
        if (listener != null) {
            listener.onClosed();
        }
        Map<String, String> adParams = AdAnalytics.buildAdParams(getAdConfig());
        AdAnalytics.logEventRepeated("ad_close", adParams, 1);
    }

    public interface InterstitialAdListener {
        void onShown();

        void onError(AdError2 error);

        void onClosed();

        void onClicked();
    }

    /** A loaded interstitial can show until it is released or expires. */
    public boolean canShow() {
        return !isReleased() && !isExpired();
    }
}
