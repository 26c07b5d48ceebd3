package com.brileto.color.phone.ringtone.flash;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the vendor adapters of the app's vendor list (map resource "vendorType", key "Data", a
 * comma-separated list such as "DFPBANNER,MOPUBBANNER") through AdapterClassResolver and starts
 * each one's SDK: its static initSDK(Context) and, when it has one, initializeSDK(Application,
 * Runnable). Adapters whose class is not in the app are skipped.
 */
public final class AdAdapterManager {
    private static final Map<String, Class<?>> adapters = new LinkedHashMap<>();
    private static volatile boolean consentGranted = true;

    private AdAdapterManager() {
    }

    public static synchronized void init(Application application) {
        String vendorData = MapReader.getString(ResourceUtils.readMap(application, "vendorType"), "", "Data");
        for (String vendorType : vendorData.split(",")) {
            vendorType = vendorType.trim();
            if (TextUtils.isEmpty(vendorType) || adapters.containsKey(vendorType)) {
                continue;
            }
            Class<?> adapterClass = AdapterClassResolver.loadAdapterClass(vendorType);
            if (adapterClass == null) {
                AdLogger.w("AcbAdapterManager", "no adapter for " + vendorType);
                continue;
            }
            adapters.put(vendorType, adapterClass);
            initAdapter(application, vendorType, adapterClass);
        }
    }

    private static void initAdapter(Application application, String vendorType, Class<?> adapterClass) {
        try {
            Method initSdk = adapterClass.getMethod("initSDK", Context.class);
            Object ok = initSdk.invoke(null, application);
            AdLogger.d("AcbAdapterManager", vendorType + " initSDK " + ok);
        } catch (NoSuchMethodException ignored) {
        } catch (Throwable t) {
            AdLogger.e("AcbAdapterManager", vendorType + " initSDK failed: ", t);
        }
        try {
            Method initialize = adapterClass.getMethod("initializeSDK", Application.class, Runnable.class);
            initialize.invoke(null, application, null);
        } catch (NoSuchMethodException ignored) {
        } catch (Throwable t) {
            AdLogger.e("AcbAdapterManager", vendorType + " initializeSDK failed: ", t);
        }
    }

    /** The vendor types whose adapters were found and started. */
    public static synchronized Map<String, Class<?>> getAdapters() {
        return new LinkedHashMap<>(adapters);
    }

    /**
     * Remembered for the adapters; the DFP adapter asks for non-personalised ads when it is false,
     * and it is pushed to myTarget (AdapterGdprInitializer).
     */
    public static void updateGdprConsentGranted(boolean granted) {
        consentGranted = granted;
        AdLogger.d("AcbAdapterManager", "gdpr consent granted " + granted);
        // myTarget takes the consent through its own privacy settings.
        if (adapters.containsKey("MYTARGETBANNER") || adapters.containsKey("MYTARGETINTERSTITIAL")) {
            AdapterGdprInitializer.applyGdprConsent(granted);
        }
    }

    public static boolean isGdprConsentGranted() {
        return consentGranted;
    }
}
