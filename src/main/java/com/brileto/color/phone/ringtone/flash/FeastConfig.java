/*
 * Holds Feast's shared runtime state in one process-wide instance, with volatile fields so a value
 * set on one thread is seen on others. The list answer and the two sampling values are also
 * written to storage when an app context is available, and loadPreferences restores the sampling
 * on a later start. The gaid and the enabled and loading flags live only in memory.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import net.vallara.feast.model.request.FeastListResponse;

/**
 * Feast's state: on/off, the advertising id, the current list answer (kept in ObjectCache for the
 * next start) and the event sampling (number and ratio, kept in EventRatioPrefs).
 */
public class FeastConfig {
    private static final FeastConfig INSTANCE = new FeastConfig();

    private volatile boolean feastEnabled;
    private volatile boolean loading;
    private volatile String gaid = "";
    private volatile FeastListResponse feastListResponse;
    private volatile int eventSampleNumber;
    /**
     * With sample number 0 and ratio 100, events pass FeastService's number-below-ratio check
     * until loadPreferences or a setter replaces these values.
     */
    private volatile int eventSampleRatio = 100;

    public static FeastConfig getInstance() {
        return INSTANCE;
    }

    private FeastConfig() {
    }

    /**
     * Callers check this for null and then skip storage, so the value is kept in memory only.
     */
    private static Context context() {
        return FeastManager.getInstance().getAppContext();
    }

    /**
     * Reads the sampling kept by an earlier start.
     */
    public void loadPreferences() {
        Context context = context();
        if (context != null) {
            eventSampleNumber = EventRatioPrefs.getCurrentEventRatio(context);
            eventSampleRatio = EventRatioPrefs.getEventRatio(context);
        }
    }

    public void setFeastEnabled(boolean feastEnabled) {
        this.feastEnabled = feastEnabled;
    }

    public boolean isFeastEnabled() {
        return feastEnabled;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getGaid() {
        return gaid;
    }

    public void setFeastListResponse(FeastListResponse response) {
        this.feastListResponse = response;
        Context context = context();
        // A null response clears the answer in memory but leaves the stored copy, so
        // FeastDataUtils can still fall back to it.
        if (response != null && context != null) {
            ObjectCache.write(context, "feast_list_response", response);
        }
    }

    public FeastListResponse getFeastListResponse() {
        return feastListResponse;
    }

    public void setEventSampleNumber(int number) {
        this.eventSampleNumber = number;
        Context context = context();
        if (context != null) {
            EventRatioPrefs.setCurrentEventRatio(context, number);
        }
    }

    public int getEventSampleNumber() {
        return eventSampleNumber;
    }

    public void setEventSampleRatio(int ratio) {
        this.eventSampleRatio = ratio;
        Context context = context();
        if (context != null) {
            EventRatioPrefs.setEventRatio(context, ratio);
        }
    }

    public int getEventSampleRatio() {
        return eventSampleRatio;
    }
}
