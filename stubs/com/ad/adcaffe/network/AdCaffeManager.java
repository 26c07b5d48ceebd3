package com.ad.adcaffe.network;

import android.content.Context;

/**
 * Stand-in for the AdCaffe ad SDK's manager (com.ad.adcaffe.network.AdCaffeManager): it keeps the
 * app id and the GDPR consent the app hands it; no AdCaffe server is contacted. The advertising id
 * it reports is the all-zero id of an opted-out user.
 */
public class AdCaffeManager {
    private static AdCaffeManager instance;

    private final Context context;
    private String appId = "";
    private boolean gdprGranted;

    private AdCaffeManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void init(Context context, String appId, int mode) {
        getInstance(context).appId = appId;
    }

    public static synchronized AdCaffeManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdCaffeManager(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public void setGDPRGranted(boolean granted) {
        gdprGranted = granted;
    }

    public boolean isGDPRGranted() {
        return gdprGranted;
    }

    public String getGaid() {
        return "00000000-0000-0000-0000-000000000000";
    }
}
