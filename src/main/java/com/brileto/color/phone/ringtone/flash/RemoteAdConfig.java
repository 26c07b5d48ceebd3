package com.brileto.color.phone.ringtone.flash;

import android.app.Application;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad config: the placements and their pools. It is read from the app's bundled raw resource
 * ("adconfig"); the config server named in raw "app" (url, signature) is not contacted, so the
 * bundled config is the one in use.
 */
public class RemoteAdConfig {
    private final String name;
    private final String url;
    private final String buildNumber;
    private final int goldeneyeId;
    private final int capacityId;
    private final Map<String, ?> config;
    private final JSONObject placements;

    public RemoteAdConfig(Application application, String name, int rawId, String url, String signature,
                          String sigKv, int goldeneyeId, int capacityId, String buildNumber, JSONObject placements) {
        this.name = name;
        this.url = url;
        this.goldeneyeId = goldeneyeId;
        this.capacityId = capacityId;
        this.buildNumber = buildNumber;
        this.placements = placements;
        byte[] bytes = ResourceUtils.readRawResource(application, rawId, true);
        this.config = bytes == null ? new HashMap<String, Object>() : JsonUtils.toMap(new String(bytes));
    }

    public String getName() {
        return name;
    }

    /** The whole config map (the bundled "adconfig" JSON). */
    public Map<String, ?> getConfig() {
        return config;
    }

    /** The settings of one placement, from the config's "adPlacements" section; null when absent. */
    public Map<String, ?> getPlacementConfig(String placement) {
        return MapReader.getMap(config, "adPlacements", placement);
    }

    public JSONObject getPlacements() {
        return placements;
    }

    public String getUrl() {
        return url;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public int getGoldeneyeId() {
        return goldeneyeId;
    }

    public int getCapacityId() {
        return capacityId;
    }
}
