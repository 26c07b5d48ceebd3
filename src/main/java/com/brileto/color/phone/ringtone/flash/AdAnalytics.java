/*
 * Formats ad-related analytics and sends it to EventLogger and to LogEventManager's Trident
 * pipeline, usually by handing the work to AppExecutors2 so callers return at once. It builds the
 * parameter maps whose keys (placement_name, vendor, ad_type, ad_chance, id0 to id2)
 * LogEventManager.logEventInternal reads back. It also keeps a per-placement ad count in
 * PrefsHelper: trackAdsCount stores the count and reportDeadAds later reports and resets it. In
 * debug builds, messages are also shown as toasts and sent to DebugReporter.
 */
package com.brileto.color.phone.ringtone.flash;

import android.widget.Toast;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class AdAnalytics {
    // Maps a duration in seconds to a bucket label such as "2.0-4.0s", or "<limit>s-" when out of range.
    private static String formatRangeLabel(double seconds, double limit, double step) {
        // For example, formatShortDuration(3500) gives 3.5 seconds, which falls in the bucket
        // starting at 2.0, so the result is "2.0-4.0s"; 31000 ms gives "30.0s-". Negative input
        // matches no bucket and also gives the limit label.
        for (double i = 0; i < limit; i += step) {
            if (i <= seconds && seconds < (i + step)) {
                return i + "-" + (i + step) + "s";
            }
        }
        return limit + "s-";
    }


    /**
     * Maps an ad chance name to its start record; reportAdChances reads every entry and then
     * empties the map.
     */
    private static final Map<String, AdChanceRecord> pendingChances = new HashMap<>();


    static void debugLog(String message) {
        showToast(message);
    }

    /**
     * Shows a short toast through the application context and also writes the message to AdLogger.
     */
    private static void showToast(final String message) {
        Toast.makeText(AppLifecycle.getAppContext(), message, Toast.LENGTH_SHORT).show();
        AdLogger.d(message);
    }

    public static String formatShortDuration(long durationMs) {
        // Buckets are 2 s wide up to 30 s; formatMediumDuration uses the same width up to 60 s,
        // and formatFineDuration uses 0.5 s buckets up to 10 s.
        return formatRangeLabel(durationMs / 1000F, 30, 2);
    }

    public static String formatMediumDuration(long durationMs) {
        return formatRangeLabel(durationMs / 1000F, 60, 2);
    }

    public static String formatFineDuration(long durationMs) {
        return formatRangeLabel(durationMs / 1000F, 10, 0.5);
    }

    /**
     * The keys written here are the ones LogEventManager.logEventInternal reads to build the
     * vendor split and the placement id.
     */
    public static Map<String, String> buildAdParams(AdConfig2 adConfig) {
        Map<String, String> params = new HashMap<>();
        params.put("placement_name", adConfig.getPlacementName());
        params.put("vendor", adConfig.getVendorConfig().getName());
        params.put("ad_type", adConfig.getAdType());
        putIds(params, adConfig.getAdIds());
        return params;
    }

    public static void logAdShowFailed(AdConfig2 adConfig) {
        Map<String, String> params = buildAdParams(adConfig);
        logEventRepeated("ad_show_failed", params, 1);
    }

    /**
     * markChanceLogged is called before logEvent, and both post to the same handler, so the chance
     * is recorded before any later show or click event is checked against it in debug builds.
     */
    public static void logAdChance(final String adChance, final String adType) {
        AppExecutors2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (AcbAdsManager.getInstance().isFakeAdsEnabled()) {
                    AdAnalytics.debugLog("logAdChance AD Chance => " + adChance);
                }
                LogEventManager.getInstance().markChanceLogged(adChance);
                EventLogger.logEventWithParams("AcbAds_AdChance", "ad_chance", adChance);
                LogEventManager.getInstance().logEvent("ad_chance", AdAnalytics.chanceParams(new AdChanceRecord(adChance, adType)), null);
            }
        });
    }

    /**
     * The work is posted to the shared handler. AcbAdsManager.listener is checked before each of
     * the count sends, and a count of zero or less sends nothing.
     */
    public static void logEventRepeated(final String eventName, final Map<String, String> params, final int count) {
        AppExecutors2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    if (AcbAdsManager.listener != null) {
                        EventLogger.logEventWithMap(eventName, params);
                    }
                }
            }
        });
    }

    /**
     * For example, {"a","b"} gives id0=a and id1=b. A null or empty array gives only
     * id0="defaultId". Every index from 2 upward writes ids[2] to id2, so entries after the third
     * are not stored.
     */
    public static void putIds(Map<String, String> params, String[] ids) {
        if (ids != null && ids.length > 0) {
            for (int i = 0; i < ids.length; i++) {
                if (i == 0) {
                    params.put("id0", ids[0]);
                } else if (i == 1) {
                    params.put("id1", ids[1]);
                } else {
                    params.put("id2", ids[2]);
                }
            }
        } else {
            params.put("id0", "defaultId");
        }
    }

    /**
     * Builds only the two keys that the "ad_chance" branch of LogEventManager.logEventInternal
     * reads.
     */
    private static Map<String, String> chanceParams(AdChanceRecord record) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_type", record.adType);
        params.put("ad_chance", record.adChance);
        return params;
    }

    private static JsonObject chanceDurationJson(long durationMs) {
        JsonObject json = new JsonObject();
        json.addProperty("chance_duration", durationMs);
        return json;
    }

    /**
     * Each record's elapsed time is measured from its creation in AdChanceRecord. For example,
     * chance "home" created 1500 ms ago is sent to EventLogger as "home$&1500". Null records are
     * skipped, but clear still drops them, so each pending chance is reported at most once.
     */
    public static void reportAdChances() {
        if (!pendingChances.isEmpty()) {
            for (Map.Entry<String, AdChanceRecord> info : pendingChances.entrySet()) {
                if (info.getValue() != null) {
                    String adChance = info.getKey();
                    AdChanceRecord record = info.getValue();
                    long elapsed = System.currentTimeMillis() - record.startTime;
                    logDebugMessage("请确保 logAdChanceStart、logAdChanceEnd 成对调用！AD Chance => " + adChance);
                    EventLogger.logEventWithParams("AcbAds_AdChance", "ad_chance", adChance + "$&" + elapsed);
                    LogEventManager.getInstance().logEvent("ad_chance", AdAnalytics.chanceParams(record), AdAnalytics.chanceDurationJson(elapsed));
                }
            }
            pendingChances.clear();
        }
    }

    /**
     * Only when AdLogger.isDebugging() is true; otherwise the message is dropped.
     */
    public static void logDebugMessage(String message) {
        if (AdLogger.isDebugging()) {
            showToast(message);
            DebugReporter.report(message);
        }
    }

    /**
     * The stored count comes from trackAdsCount under "AdsCount_<placement>". A stored 3 gives
     * three ad_discard events, and the count is then reset to 0 so the same ads are not reported
     * twice.
     */
    public static void reportDeadAds(AdConfig3 configProvider) {
        String countKey = "AdsCount_" + configProvider.getPlacement();
        Integer deadAds = PrefsHelper.getInstance().getInt(countKey, 0);
        if (deadAds != 0) {
            AdLogger.i("AcbAdPlacementController_AdsCount", "Dead Ads: " + deadAds);
            Map<String, String> params = new HashMap<>();
            params.put("placement_name", configProvider.getPlacement());
            params.put("reason", "dead");

            // report dead ads
            logEventRepeated("ad_discard", params, deadAds);

            // reset dead ads count
            PrefsHelper.getInstance().putInt(countKey, 0);
        }
    }

    /**
     * Writes to PrefsHelper only when the count changes; this value is what reportDeadAds later
     * reports as dead.
     */
    public static void trackAdsCount(AdConfig3 configProvider, int newCount) {
        String countKey = "AdsCount_" + configProvider.getPlacement();
        int oldCount = PrefsHelper.getInstance().getInt(countKey, 0);
        if (oldCount != newCount) {
            AdLogger.i("AcbAdPlacementController_AdsCount", "Count changed: " + oldCount + " to " + newCount);
            PrefsHelper.getInstance().putInt(countKey, newCount);
        }
    }

    /** A misuse of the SDK by the app: logged, and shown as a toast in debug builds. */
    public static void logWarning(String message) {
        AdLogger.w("AcbAds", message);
        if (AdLogger.isDebug()) {
            debugLog(message);
        }
    }
}
