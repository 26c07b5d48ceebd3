/*
 * Singleton that brings up the ad stack and holds back ad requests until it is ready. init posts
 * work to a background handler, which loads the raw app config, checks the package name against
 * the configured bundle ids, initializes the adapters and the four ad data managers, and then sets
 * initialized under the pendingTasks lock and flushes queued work. loadOrQueue and preloadOrQueue
 * check the flag under that same lock, so each request is either queued before the flag flips or
 * told to go ahead. GDPR state is kept as two integer codes, and setGdprState pushes changes to
 * the adapters and a content provider only after initialization.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Map;

import net.vallara.AcbAdsProvider;
import net.vallara.canary.Canary;

import org.json.JSONObject;

public class AcbAdsManager {

    public interface InitCallback {
        void onComplete();
    }

    public interface EventListener {
        void onEvent(String adPlacement, Bundle adExtrasBundle);
    }

    /**
     * volatile so that readers outside the lock, such as isInitialized, see the write made on the
     * background thread.
     */
    volatile boolean initialized = false; // Initialize or not

    /**
     * Stays -1 until the background init run records the wall-clock start in milliseconds.
     */
    public long initStartTime = -1;
    PendingLoadTasks pendingTasks = new PendingLoadTasks(); //Pending tasks

    private AcbAdsManager() {
    }

    /**
     * Map form of the raw app config; checkBundleId reads its "bundle_id" list.
     */
    private Map<String, ?> config;

    private RemoteAdConfig adConfig;

    private String adId;

    /**
     * With the defaults 6 and 3, isGdprUser is false and isGdprConsentGranted is true, because
     * consent depends on gdprGranted being 1 only when gdprUser is 4.
     */
    private volatile int gdprGranted = 3;

    private volatile int gdprUser = 6;

    private volatile String channel = "unknow";

    private String testModeValue;

    private volatile boolean adsEnabled = true; //默认打开
    private volatile boolean tridentEnabled = false;

    public static EventListener listener;

    /**
     * The holder class is initialized on the first getInstance call, and the JVM's
     * class-initialization locking ensures exactly one instance is created.
     */
    static class InstanceHolder {
        private static final AcbAdsManager INSTANCE = new AcbAdsManager();
    }

    public static AcbAdsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Called on the background thread after the config has loaded. The SDK install, the adapter
     * init and the consent update are each wrapped so that a failure is reported and the remaining
     * steps still run. The four data-manager initialize calls are not wrapped, so an exception
     * there propagates out of init and initialized is never set.
     */
    final void initSdk(final Application application) {
        AppUtils.runSafely(new Runnable() {
            @Override
            public void run() {
                Canary.install(application, "5.13.8.beta03", 1565165389872L);
            }
        }, "Canary");

        LogEventManager.getInstance();

        PerfTrace.beginSection("Trace#0" + this.getClass().getSimpleName());

        try {
            AdAdapterManager.init(application);
        } catch (Exception ex) {
            try {
                ErrorReporter.getInstance().logException(ex);
            } catch (Throwable ignore) {
            }
        } finally {
            PerfTrace.endSection();
        }

        // Sets the Trident flag from the GDPR codes held at init time; later changes reach it
        // through setGdprState.
        updateFillState();

        PerfTrace.beginSection("Trace#01" + this.getClass().getSimpleName());
        try {
            AdAdapterManager.updateGdprConsentGranted(isGdprConsentGranted());
        } catch (Exception ex) {
            try {
                ErrorReporter.getInstance().logException(ex);
            } catch (Throwable ignore) {
            }
        } finally {
            PerfTrace.endSection();
        }

        // Initialize all ad data managers
        AdManagerRegistry.getInstance().getDataManager().initialize();
        AdManager3.getInstance().getDataManager().initialize();
        AdManager2.getInstance().getDataManager().initialize();
        AdManager.getInstance().getDataManager().initialize();
    }

    /**
     * Runs only in the main process. The persisted boolean stops these two config traces from
     * being started again on later launches, and their trace ids are kept in the AnalyticsKeys
     * fields.
     */
    final void initTraceConfig(Context context) {
        if (AppUtils.isMainProcess(context)) {
            PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
            if (!preferenceUtil.getBoolean("is_config_traces_started", false)) {
                AnalyticsKeys.adTypeKey = TraceManager.startTrace("ge_local_config");
                AnalyticsKeys.vendorKey = TraceManager.startTrace("ge_remote_config");
                preferenceUtil.putBoolean("is_config_traces_started", true);
            }
        }
    }

    /**
     * Returns false when the raw resource is missing or any required JSON key is absent or
     * mistyped. The same bytes are parsed twice: once into the map used for the bundle check and
     * once as a JSONObject for the remote config. RemoteConfig receives the config only on full
     * success.
     */
    final boolean loadAdConfig(Application application) {
        byte[] bytes = ResourceUtils.readRawResource(application, R.raw.app, true);
        if (bytes == null) {
            return false;
        }
        config = JsonUtils.toMap(new String(bytes));
        loadVendorData(application);
        try {
            JSONObject jsonObject = new JSONObject(new String(bytes));
            // Debug builds take the "url_debug" URL and others take "url_release". The two id
            // values are cast to Integer, so a value stored as a string throws ClassCastException,
            // which the catch below turns into a false result.
            adConfig = new RemoteAdConfig(
                    application, "adconfig", R.raw.adconfig,
                    jsonObject.get((AdLogger.isDebug() ? "url_debug" : "url_release")).toString(),
                    jsonObject.get("signature").toString(),
                    jsonObject.get("sig_kv").toString(),
                    (Integer) jsonObject.get("goldeneye_id"),
                    (Integer) jsonObject.get("capacity_id"),
                    jsonObject.get("build_number").toString(), jsonObject.getJSONObject("placements")
            );
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
            try {
                ErrorReporter.getInstance().logException(ex);
            } catch (Throwable ignore) {
            }
            return false;
        }

        // This check sits outside the try, so its RuntimeException escapes loadAdConfig and aborts
        // the init run instead of returning false.
        checkBundleId(application);

        RemoteConfig.setAdConfig(adConfig);
        return true;
    }

    /**
     * Any failure here is logged and swallowed so that config loading continues; a missing version
     * resource leads to setVersionInfo(null).
     */
    private void loadVendorData(Application application) {
        try {
            String vendorData = MapReader.getString(ResourceUtils.readMap(AppLifecycle.getAppContext(), "vendorType"), "", "Data");
            RemoteConfig.setVendorData(vendorData);
            byte[] bytes = ResourceUtils.readRawResource(application, R.raw.version, true);
            Map<String, ?> version = null;
            if (bytes != null) {
                String json = new String(bytes);
                version = JsonUtils.toMap(json);
            }
            RemoteConfig.setVersionInfo(version);
        } catch (Throwable e) {
            AdLogger.e("AcbAds", "GoldenEye SDK dones't have a version file");
            try {
                ErrorReporter.getInstance().logException(e);
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Throws when the config has no bundle_id list or the app's package name is not in it.
     */
    private void checkBundleId(Context context) {
        String pkg = context.getPackageName();
        ArrayList<String> bundleIds = (ArrayList<String>) MapReader.<String>getList(this.config, "bundle_id");
        if (bundleIds == null || !bundleIds.contains(pkg)) {
            AdLogger.e("AcbAds", "not support the app!");
            throw new RuntimeException("not support the app!");
        }
    }

    /**
     * Always false outside debug builds or when no modes are given. Otherwise it compares the
     * system property against each mode; for example, the property "fake_when_no_fill" in a debug
     * build makes isFakeAdsEnabled true.
     */
    private boolean matchesTestMode(String... testModes) {
        if (!(AdLogger.isDebug() && testModes != null && testModes.length != 0)) {
            return false;
        }
        String mode = readTestMode();
        for (String item : testModes) {
            if (TextUtils.equals(item, mode)) {
                return true;
            }
        }
        return false;
    }

    public boolean isFakeAdsEnabled() {
        return matchesTestMode("all_fake", "fake_when_no_fill", "all_no_fill");
    }

    public boolean isInitialized() {
        return initialized;
    }

    public synchronized int getGdprGranted() {
        return gdprGranted;
    }

    /**
     * A no-op when both codes are unchanged. Before init it only stores the values, which initSdk
     * reads later. After init it posts the provider write, then updates the Trident flag and the
     * adapters. For example, (4, 2) gives a consent result of false and turns Trident off.
     */
    public synchronized void setGdprState(int newGdprUser, int newGdprGranted) {
        if (gdprGranted != newGdprGranted || gdprUser != newGdprUser) {
            gdprGranted = newGdprGranted;
            gdprUser = newGdprUser;
            AdLogger.d("AcbAds", "ACBADS  gdprUser   " + newGdprUser);
            AdLogger.d("AcbAds", "ACBADS  gdprGranted   " + newGdprGranted);
            AdLogger.d("AcbAds", "ACBADS  isGdprConsentGranted   " + isGdprConsentGranted());
            if (initialized) {
                AdLogger.d("AcbAds", "AcbAdAdapterManager  updateGdprConsentGranted     " + isGdprConsentGranted());
                String trace = TraceManager.startTraceWithAttribute(
                        "adapter_init_gdpr",
                        "vendor", "IABGDPR"
                );

                try {
                    sendGdprPreference();
                } catch (Exception ex) {
                    try {
                        ErrorReporter.getInstance().logException(ex);
                    } catch (Throwable ignore) {
                    }
                } finally {
                    TraceManager.stopTrace(trace);
                }
                updateFillState();
                AdAdapterManager.updateGdprConsentGranted(isGdprConsentGranted());
            }
        }
    }

    private String readTestMode() {
        return AppUtils.getSystemProperty("debug.goldeneye.testmode", "");
    }

    /**
     * The runnable reads the GDPR getters when it runs, not when it is posted, so after two quick
     * changes both writes carry the latest values.
     */
    private void sendGdprPreference() {
        AppExecutors2.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isGdprUser", isGdprUser());
                bundle.putBoolean("isGdprConsentGranted", isGdprConsentGranted());
                ProviderUtils.call(
                        AppLifecycle.getAppContext(),
                        AcbAdsProvider.getContentUri(AppLifecycle.getAppContext()),
                        "METHOD_WRITE_IAB_GDPR_PREFERENCE",
                        null,
                        bundle);
            }
        });
    }

    /**
     * Three cases: gdprUser is not 4, or gdprGranted is 1, which enables Trident; gdprUser 4 with
     * gdprGranted 2, which disables it; gdprUser 4 with any other value, such as 3, which leaves
     * the flag unchanged.
     */
    private void updateFillState() {
        if (gdprUser == 4 && gdprGranted != 1) {
            if (gdprUser == 4 && gdprGranted == 2) {
                LogEventManager.getInstance().setTridentEnabled(false);
            }
        } else {
            LogEventManager.getInstance().setTridentEnabled(true);
        }
    }


    /**
     * The synchronized block covers only the posting. Runnables on one Handler run one at a time,
     * so a later call finds initialized true and returns early, unless the earlier run failed and
     * left the flag false.
     */
    public synchronized void init(final Application application) {
        AppExecutors2.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {

                String triggerParam = TraceManager.startTrace("acbads_init");

                try {

                    if (initialized) {
                        return;
                    }

                    /** Record init start time. */
                    initStartTime = System.currentTimeMillis();

                    AppLifecycle.init(application);

                    initTraceConfig(application);

                    final Handler handler = new Handler();

                    final String initAsyncTrace = TraceManager.startTrace("acbads_init_async");

                    if (ConfigSwitch.isEnabled()) {
                        RemoteConfig.refresh();
                    }

                    // Debug builds crash here. Release builds return with initialized still false,
                    // so queued tasks stay queued and later requests keep queueing.
                    if (!loadAdConfig(application)) { // Cannot find correct or required configuration, only throw exception in debug mode
                        if (AdLogger.isDebug()) {
                            throw new RuntimeException("GoldenEye Init AdConfig Error");
                        }
                        return;
                    }

                    //初始化webview的默认userAgent
                    if (("Huawei".equalsIgnoreCase(Build.BRAND)
                            || !"Google".equalsIgnoreCase(Build.BRAND) && "Huawei".equalsIgnoreCase(Build.MANUFACTURER))
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        WebSettings.getDefaultUserAgent(application);
                    }

                    initSdk(application);

                    // This uses the same lock as loadOrQueue and preloadOrQueue, so no request can
                    // check the flag while it flips.
                    synchronized (pendingTasks) {
                        initialized = true;
                    }

                    TraceManager.stopTrace(initAsyncTrace);

                    // The flush runs after the flag is set, so every task it runs was queued
                    // before the flip. Later requests get true and load directly.
                    pendingTasks.executePendingTasks();

                } finally {
                    TraceManager.stopTrace(triggerParam);
                }
            }
        });
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Drops only the queued LOAD entries for this exact loader instance; preload entries are
     * untouched.
     */
    public void removePendingLoad(AdLoaderBase instance) {
        pendingTasks.removePendingTask(instance);
    }


    /**
     * In debug builds, a placement counts as a test placement when it equals the testmode system
     * property.
     */
    public boolean isTestPlacement(String placement) {
        return (AdLogger.isDebug() && TextUtils.equals(placement, readTestMode()));
    }

    public synchronized boolean isGdprUser() {
        return gdprUser == 4;
    }

    /**
     * Consent counts as refused only for gdprUser 4 with gdprGranted other than 1.
     */
    public synchronized boolean isGdprConsentGranted() {
        return !((gdprUser == 4 && gdprGranted != 1));
    }

    public boolean isTridentEnabled() {
        return RemoteConfig.getBoolean(adsEnabled, "app", "trident", "enabled");
    }

    /**
     * true means the manager is ready and the caller should load now. false means the request was
     * queued and will later run as loader.load(sceneId, callback) during the flush.
     */
    public boolean loadOrQueue(AdLoaderBase instance, int sceneId, AdLoaderBase.LoadCallback callback) {
        synchronized (pendingTasks) {
            if (!initialized) {
                pendingTasks.addLoadTask(instance, sceneId, callback);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Same contract as loadOrQueue; a queued preload is later sent by ad type to the matching
     * manager's preload.
     */
    public boolean preloadOrQueue(AdType adType, int sceneId, String placement) {
        synchronized (pendingTasks) {
            if (!initialized) {
                pendingTasks.addPreloadTask(adType, sceneId, placement);
                return false;
            } else {
                return true;
            }
        }
    }

    public void startNativeStandby() {
        AdManager2.getInstance().startStandby("AcbAdsNativeStandby");
    }

    public String getChannel() {
        return channel;
    }

    public String getTestModeValue() {
        return testModeValue;
    }

    public String getAdId() {
        return adId;
    }
}
