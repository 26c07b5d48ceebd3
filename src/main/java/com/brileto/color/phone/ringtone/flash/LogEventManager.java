/*
 * A singleton that forwards ad analytics events to a TridentClient. It applies a remote on/off
 * switch and a sampling rate for adapter and strategy events. All state changes and sends are
 * posted to the AppExecutors2 handler, so the constructor's setup runs before later posts from the
 * same handler, and loggedChances and the config fields are updated there. logEventInternal picks
 * the Trident call by event name. loggedChances is used only in debug builds, to warn when a show,
 * click or can-show event arrives for a chance that was never logged.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.vallara.AcbAdsProvider;

public class LogEventManager {
    /**
     * Set by refreshConfig; it ends up in the range 0 to 1 and is attached as sample_rate to
     * sampled events.
     */
    private float samplingRate;
    /**
     * Decides whether adapter and strategy_cancel events are sent at all; it is recomputed on
     * every config refresh.
     */
    private boolean sampled;
    /**
     * While false, logEventInternal drops every event; it stays true until refreshConfig first
     * runs.
     */
    private boolean totalEnabled = true;
    private TridentClient tridentClient;
    /**
     * Ad chance names passed to markChanceLogged; cleared only by clearLoggedChances.
     */
    private Set<String> loggedChances = new HashSet<>();

    /**
     * Setup is posted instead of run inline. The config listener posts refreshConfig back onto the
     * same handler, so refreshes run in order with logging work.
     */
    private LogEventManager() {
        AppExecutors2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                SafeRunner.run(new Runnable() {
                    @Override
                    public void run() {
                        tridentClient = new TridentClient(AppLifecycle.getAppContext());
                        refreshConfig();
                        TridentClient.init(AppLifecycle.getApplication());
                        RemoteConfig.addConfigChangeListener(new ConfigChangeListener() {
                            @Override
                            public void onConfigChanged() {
                                AppExecutors2.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshConfig();
                                    }
                                });
                            }
                        });
                    }
                }, "AcbTridentLogEventManager");
            }
        });
    }

    /**
     * Holder-class idiom: the instance, and so its posted setup, is created on the first call.
     */
    public static LogEventManager getInstance() {
        return LogEventManager.Holder.instance;
    }

    /**
     * For example, id0="a" and id1="b" with no id2 gives "a_b". A missing id0 makes StringBuilder
     * append the text "null".
     */
    private static String buildPlacementId(Map<String, String> params) {
        String adServerID0 = params.get("id0");
        String adServerID1 = params.get("id1");
        String adServerID2 = params.get("id2");

        StringBuilder sb = new StringBuilder();
        sb.append(adServerID0);
        if ((!TextUtils.isEmpty(adServerID1))) {
            sb.append("_").append(adServerID1);
        }

        if (!TextUtils.isEmpty(adServerID2)) {
            sb.append("_").append(adServerID2);
        }
        return sb.toString();
    }

    /**
     * A remote rate outside [0,1] falls back to 0.1. sampled is true when the
     * AcbAdsProvider.getSamplingValue() value is below the rate; for example, 0.05 against 0.1 is
     * sampled.
     */
    private synchronized void refreshConfig() {
        totalEnabled = RemoteConfig.getBoolean(true, "app", "trident", "totalEnabled");

        float cloudBoxSampling = AcbAdsProvider.getSamplingValue();
        float configSampling = RemoteConfig.getFloat(0.1f, "app", "trident", "requestSamplingRate");
        samplingRate = configSampling;
        AdLogger.verbose("tridentsampling", "sampling   " + cloudBoxSampling + "  configSampling  " + configSampling);
        // A remote rate outside the range 0 to 1 is replaced here, so the sampling comparison
        // always uses a valid rate.
        if (configSampling < 0 || configSampling > 1) {
            samplingRate = 0.1f;
        }

        sampled = cloudBoxSampling < samplingRate;
    }

    /**
     * Only non-empty channel values are copied, and the inner object is stored as a JSON string.
     * For example, only channel_media="m" gives {"channel_info":"{\"media\":\"m\"}"}. A null or
     * empty map gives an empty object.
     */
    private JsonObject buildChannelInfo(Map<String, String> params) {
        JsonObject container = new JsonObject();
        if (params != null && !params.isEmpty()) {
            JsonObject info = new JsonObject();
            String media = params.get("channel_media");
            String subChannel = params.get("channel_sub_channel");
            String store = params.get("channel_store");
            String agency = params.get("channel_agency");
            String customId = params.get("channel_customId");
            if (!TextUtils.isEmpty(media)) {
                info.addProperty("media", media);
            }
            if (!TextUtils.isEmpty(subChannel)) {
                info.addProperty("channel", subChannel);
            }
            if (!TextUtils.isEmpty(store)) {
                info.addProperty("store", store);
            }
            if (!TextUtils.isEmpty(agency)) {
                info.addProperty("agency", agency);
            }
            if (!TextUtils.isEmpty(customId)) {
                info.addProperty("customId", customId);
            }
            container.addProperty("channel_info", info.toString());
        }
        return container;
    }

    /**
     * Posted to the same handler as logEvent, so a chance marked before a show event is queued is
     * in the set by the time that event is checked.
     */
    public void markChanceLogged(final String adChance) {
        AppExecutors2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                loggedChances.add(adChance);
            }
        });
    }

    /**
     * Does not block the caller. Any exception from the send is contained by SafeRunner under this
     * class's tag.
     */
    public void logEvent(final String eventName, final Map<String, String> params, final JsonObject meta) {
        AppExecutors2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                SafeRunner.run(new Runnable() {
                    @Override
                    public void run() {
                        logEventInternal(eventName, params, meta);
                    }
                }, "AcbTridentLogEventManager");
            }
        });
    }

    /**
     * A null map or meta is replaced with an empty one, so the lookups below return null instead
     * of throwing. The passed meta object itself is modified.
     */
    private void logEventInternal(String eventName, Map<String, String> params, JsonObject meta) {
        if (!totalEnabled) {
            return;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (meta == null) {
            meta = new JsonObject();
        }
        meta.addProperty("acbadsversion", RemoteConfig.getAdsVersion());
        String placementType = params.get("ad_type");
        String adChanceId = params.get("ad_chance");
        String vendorType = params.get("vendor");
        String placementName = params.get("placement_name");
        String placementId = buildPlacementId(params);
        String vendor = "";

        // For example, vendor "FOOBANNER" gives "FOO_BANNER". A vendor with no known type suffix
        // gives "_", because the split returns two empty strings.
        if (!TextUtils.isEmpty(vendorType)) {
            Pair<String, String> vendorSplit = AdapterClassResolver.splitVendorType(vendorType);
            vendor = vendorSplit.first + "_" + vendorSplit.second;
            meta.addProperty("adapterversion", vendor + "_" + RemoteConfig.getAdapterVersion(vendorType.toLowerCase(Locale.ENGLISH)));
        }

        // Event names not listed below are dropped without any send.
        switch (eventName) {
            case "rewarded_video_can_show":
                if (AdLogger.isDebugging()) {
                    AdLogger.d("AcbTridentLogEventManager", "eventName ====>" + eventName + "; placementType====>" + placementType + "; adChance====>" + adChanceId + "; meta====>" + meta);
                    if (!loggedChances.contains(adChanceId)) {
                        AdAnalytics.logDebugMessage("没有调用 logAdChance 或 logAdChanceStart / End 报告展示机会，就调用 logAdCanShow(ad, \"AdChanceName\") Ad chance ==> " + adChanceId);
                    }
                }
                tridentClient.logAdCanShow(placementType, vendor, placementName, adChanceId, placementId, meta, null);
                break;

            case "ad_chance":
                if (AdLogger.isDebugging()) {
                    AdLogger.d("AcbTridentLogEventManager", "eventName ====>" + eventName + "; placementType====>" + placementType + "; adChance====>" + adChanceId + "; meta====>" + meta);
                }
                tridentClient.logAdChance(placementType, adChanceId, meta, null);
                break;
            case "ad_show_success":
                if (AdLogger.isDebugging()) {
                    AdLogger.d("AcbTridentLogEventManager", "eventName ====>" + eventName + "; placementType====>" + placementType + "; vendor====>" + vendor + "; placement====>" + placementName + "; adChance====>" + adChanceId + "; adid====>" + placementId + "; meta====>" + meta);
                    if (!loggedChances.contains(adChanceId)) {
                        AdAnalytics.logDebugMessage("没有调用 logAdChance 或 logAdChanceStart / End 报告展示机会就展示了广告！Ad chance ==> " + adChanceId);
                    }
                }
                tridentClient.logAdShow(placementType, vendor, placementName, adChanceId, placementId, meta, null);
                break;
            case "ad_click":
                if (AdLogger.isDebugging()) {
                    AdLogger.d("AcbTridentLogEventManager", "eventName ====>" + eventName + "; placementType====>" + placementType + "; vendor====>" + vendor + "; placement====>" + placementName + "; adChance====>" + adChanceId + "; adid====>" + placementId + "; meta====>" + meta);
                    if (!loggedChances.contains(adChanceId)) {
                        AdAnalytics.logDebugMessage("没有调用 logAdChance 或 logAdChanceStart / End 报告展示机会就点击了广告！Ad chance ==> " + adChanceId);
                    }
                }
                tridentClient.logAdClick(placementType, vendor, placementName, adChanceId, placementId, meta, null);
                break;
            case "adapter_success":
            case "adapter_request":
            case "adapter_failed":
                // Adapter request, success and failure events are sent only for sampled installs,
                // and the rate is added to meta first.
                if (sampled) {
                    if (AdLogger.isDebugging()) {
                        AdLogger.d("AcbTridentLogEventManager", "eventName ====>" + eventName + "; placementType====>" + placementType + "; vendor====>" + vendor + "; placement====>" + placementName + "; adid====>" + placementId + "; meta====>" + meta);
                    }
                    meta.addProperty("sample_rate", samplingRate);
                    tridentClient.logAdapterEvent(placementType, vendor, placementName, placementId, meta, null);
                }
                break;
            case "strategy_cancel":
                if (sampled) {
                    if (AdLogger.isDebugging()) {
                        AdLogger.d("AcbTridentLogEventManager", "eventName ====>" + eventName + "; placementType====>" + placementType + "; vendor====>" + vendor + "; placement====>" + placementName + "; adid====>" + placementId + "; meta====>" + meta);
                    }
                    meta.addProperty("sample_rate", samplingRate);
                    tridentClient.logStrategyCancel(placementType, vendor, placementName, placementId, meta, null);
                }
                break;
            case "channel_report":
                if (AdLogger.isDebugging()) {
                    AdLogger.d("AcbTridentLogEventManager", "eventName ====>" + eventName + "; placementType====>" + placementType + "; adChance====>" + adChanceId + "; meta====>" + meta);
                }
                // This branch sends channel info built from params and does not use the meta built
                // above.
                tridentClient.logChannelReport("channel_report", buildChannelInfo(params), "");
                break;
        }
    }

    /**
     * Posted, so chances marked before this call are removed and chances marked after it are kept.
     */
    public void clearLoggedChances() {
        AppExecutors2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                loggedChances.clear();
            }
        });

    }

    /**
     * Changes TridentClient's static enabled flag; this is separate from totalEnabled, which only
     * gates logEventInternal.
     */
    public void setTridentEnabled(final boolean enabled) {
        AppExecutors2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                SafeRunner.run(new Runnable() {
                    @Override
                    public void run() {
                        TridentClient.setEnabled(enabled);
                    }
                }, "AcbTridentLogEventManager");
            }
        });
    }

    /**
     * Goes straight to TridentClient.logEvent and skips both the totalEnabled check and sampling.
     */
    public void logSimpleEvent(final String eventName) {
        AppExecutors2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                SafeRunner.run(new Runnable() {
                    @Override
                    public void run() {
                        TridentClient.logEvent(eventName);
                    }
                }, "AcbTridentLogEventManager");
            }
        });

    }

    /**
     * The JVM initializes the class on first access to instance, which makes creation lazy and
     * done only once.
     */
    static class Holder {
        private static final LogEventManager instance = new LogEventManager();
    }
}
