package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Feast's server side: the list request and the event log. The list server is a setting, the
 * remote config's Application/Feast/ListUrl (no server by default: then the list kept from the
 * last start is used). Events go to the app's analytics when the device falls in the sample.
 */
public class FeastService {
    private static final FeastService INSTANCE = new FeastService();

    public static FeastService getInstance() {
        return INSTANCE;
    }

    private volatile boolean started;

    private FeastService() {
    }

    private String getListUrl() {
        return RemoteConfig.getString("", "Application", "Feast", "ListUrl");
    }

    /**
     * Events are sent from here on (FeastManager starts the reporter on its worker thread).
     */
    public void start() {
        started = true;
    }

    public boolean shouldRequest() {
        return !TextUtils.isEmpty(getListUrl());
    }

    public void requestFeastList(FeastRequest.Listener listener) {
        String url = getListUrl();
        String gaid = FeastConfig.getInstance().getGaid();
        if (!TextUtils.isEmpty(gaid)) {
            url = url + (url.contains("?") ? "&" : "?") + "gaid=" + gaid;
        }
        new FeastRequest(url).execute(listener);
    }

    /**
     * cpid and cid 0 are app-level events. Sent only when the sample number is below the ratio
     * (both 0..100).
     */
    public void logEvent(int cpid, int cid, String event, String value, Map<String, Object> params) {
        FeastConfig config = FeastConfig.getInstance();
        if (!started || config.getEventSampleNumber() >= config.getEventSampleRatio()) {
            return;
        }
        List<String> kv = new ArrayList<>();
        kv.add("cpid");
        kv.add(String.valueOf(cpid));
        kv.add("cid");
        kv.add(String.valueOf(cid));
        if (value != null) {
            kv.add("value");
            kv.add(value);
        }
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                kv.add(entry.getKey());
                kv.add(String.valueOf(entry.getValue()));
            }
        }
        FeastLog.log("FeastService", event, kv.toString());
        Analytics.logEvent(event, kv.toArray(new String[0]));
    }
}
