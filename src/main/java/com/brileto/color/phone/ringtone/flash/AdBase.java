/*
 * Holds the state every loaded ad shares: its order config, a placement view of that config, a
 * random id, its load time, and showing, finished and released flags. Expiry is counted from the
 * load time plus the order's cache seconds, or one hour when the order sets none. release() acts
 * only once: it marks the ad released, hands it to AdTracker, then runs the onRelease and destroy
 * hooks that subclasses override. Most other methods return plain defaults that subclasses may
 * replace.
 */
package com.brileto.color.phone.ringtone.flash;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Base of every loaded ad: its order config, the placement it was loaded for, its expiry and its
 * show/release state.
 */
public abstract class AdBase {
    /** Ads are kept for an hour unless the order says otherwise. */
    private static final long DEFAULT_EXPIRE_MILLIS = 60 * 60 * 1000L;

    private final AdConfig2 adConfig;
    private final PlacementConfig placement;
    /**
     * A new random id per instance; it is the "ad_id" of getEventJson.
     */
    private final String id = UUID.randomUUID().toString();
    /**
     * Taken at construction, so expiry is counted from when the ad object was built.
     */
    private final long loadTime = System.currentTimeMillis();
    private boolean showing;
    private boolean released;
    private boolean finished;
    protected String adChance = "";
    protected String uiTag = "";

    public AdBase(AdConfig2 adConfig) {
        this.adConfig = adConfig;
        // A null config gives a placement with an empty name and a null map instead of failing
        // here.
        this.placement = new PlacementConfig(adConfig == null ? "" : adConfig.getPlacementName(),
                adConfig == null ? null : adConfig.configMap);
    }

    public AdConfig2 getAdConfig() {
        return adConfig;
    }

    public PlacementConfig getPlacement() {
        return placement;
    }

    public AdConfig2.VendorConfig getVendorConfig() {
        return adConfig.getVendorConfig();
    }

    public String getId() {
        return id;
    }

    public JsonObject getEventJson() {
        JsonObject json = new JsonObject();
        json.addProperty("ad_id", id);
        json.addProperty("placement", placement.getName());
        return json;
    }

    public String getExtraJson() {
        return null;
    }

    public String getPackageName() {
        return "";
    }

    public float getCpm() {
        return adConfig.getCpm();
    }

    public float getEcpm() {
        return adConfig.getEcpm();
    }

    /** Milliseconds the ad may still be shown. */
    public long getExpireTime() {
        // Example: cacheExpireSeconds 300 keeps the ad 300000 ms; 0 or less falls back to the
        // one-hour default.
        long keepMillis = adConfig != null && adConfig.getCacheExpireSeconds() > 0
                ? adConfig.getCacheExpireSeconds() * 1000L : DEFAULT_EXPIRE_MILLIS;
        // Clamped at 0, so an ad loaded at t with 300 s kept returns 200000 at t+100000 and 0 from
        // t+300000 on, which is what isExpired tests.
        return Math.max(0, loadTime + keepMillis - System.currentTimeMillis());
    }

    public boolean isExpired() {
        return getExpireTime() <= 0;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isShowing() {
        return showing;
    }

    public void markShowing(boolean showing) {
        this.showing = showing;
    }

    /** The ad has been shown to its end; it is not shown again. */
    public void finishAd() {
        finished = true;
        // Finishing also clears the showing flag, so isShowing is false afterwards.
        showing = false;
    }

    public boolean isFinished() {
        return finished;
    }

    public void notifyImpression() {
        AdLogger.d("AdBase", "impression " + describe());
    }

    /** Frees the ad once; later calls do nothing. */
    public void release() {
        if (released) {
            return;
        }
        // Set before the tracker and hooks run, so a nested release() call from them returns at
        // once.
        released = true;
        AdTracker.getInstance().release(this);
        onRelease();
        // onRelease runs before destroy, so a subclass can still reach what destroy clears.
        destroy();
    }

    protected void onRelease() {
    }

    protected void destroy() {
    }

    public boolean isSameAd(Object other) {
        // By default only the same object counts as the same ad.
        return this == other;
    }

    public void preloadIcon() {
    }

    public void preloadImage() {
    }

    public String describe() {
        return getClass().getSimpleName() + "(" + placement.getName() + ")";
    }
}
