package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

/**
 * Pairs a zone id with optional extras. The extras map is stored as given, and is null when built
 * through of(zoneId).
 */
public class ZoneRequest {

    private final String zoneId;
    private Map<String, String> extras;

    private ZoneRequest(final String zoneId, Map<String, String> extras) {
        this.zoneId = zoneId;
        this.extras = extras;
    }

    public static ZoneRequest of(String zoneId) {
        return of(zoneId, null);
    }
    public static ZoneRequest of(String zoneId, Map<String, String> extras) {
        return new ZoneRequest(zoneId, extras);
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getZoneId() {
        return zoneId;
    }
}
