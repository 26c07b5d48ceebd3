/*
 * Writes ad events as info log lines under one tag while the shared flag is on. Each instance
 * method joins its identifying arguments with "/" and hands them to record, and its meta and extra
 * arguments are not used. init writes only a debug line.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonObject;

/**
 * Stand-in for the Trident ad-event service: the events it would upload are written to the log
 * (tag "Trident") while it is enabled.
 */
public class TridentClient {
    /**
     * volatile lets a setEnabled call on one thread be seen by record on others. Logging starts
     * on.
     */
    private static volatile boolean enabled = true;

    /**
     * The constructor keeps nothing, so every instance shares the static flag.
     */
    public TridentClient(Context context) {
    }

    public static void init(Application application) {
        AdLogger.d("Trident", "init");
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void logEvent(String eventName) {
        record(eventName, null);
    }

    /**
     * A null detail logs only the event name. record("ad_chance", "native/1") logs "ad_chance
     * native/1".
     */
    private static void record(String event, Object detail) {
        if (enabled) {
            AdLogger.i("Trident", event + (detail == null ? "" : " " + detail));
        }
    }

    public void logAdCanShow(String placementType, String vendor, String placementName, String chance, String placementId, JsonObject meta, Object extra) {
        // String concatenation writes null arguments as "null", so the five slots stay in place.
        record("ad_can_show", placementType + "/" + vendor + "/" + placementName + "/" + chance + "/" + placementId);
    }

    public void logAdChance(String placementType, String chance, JsonObject meta, Object extra) {
        record("ad_chance", placementType + "/" + chance);
    }

    public void logAdShow(String placementType, String vendor, String placementName, String chance, String placementId, JsonObject meta, Object extra) {
        record("ad_show", placementType + "/" + vendor + "/" + placementName + "/" + chance + "/" + placementId);
    }

    public void logAdClick(String placementType, String vendor, String placementName, String chance, String placementId, JsonObject meta, Object extra) {
        record("ad_click", placementType + "/" + vendor + "/" + placementName + "/" + chance + "/" + placementId);
    }

    public void logAdapterEvent(String placementType, String vendor, String placementName, String placementId, JsonObject meta, Object extra) {
        record("adapter_event", placementType + "/" + vendor + "/" + placementName + "/" + placementId);
    }

    public void logStrategyCancel(String placementType, String vendor, String placementName, String placementId, JsonObject meta, Object extra) {
        record("strategy_cancel", placementType + "/" + vendor + "/" + placementName + "/" + placementId);
    }

    /**
     * The event name comes from the caller, and info is logged through its toString, which for
     * JsonObject is its JSON text.
     */
    public void logChannelReport(String event, JsonObject info, String extra) {
        record(event, info);
    }
}
