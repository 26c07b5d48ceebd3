/*
 * Keeps per-id, per-type counts in one JSON object stored as text under SettingKey.CALL_COUNTERS,
 * shaped as {hashedId: {"type": count}}. Each increment loads the whole map, makes sure the id's
 * entry exists, bumps one count and writes the whole map back. All reads, increments and clears
 * hold one shared lock, so concurrent increments cannot overwrite each other.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Call counter controller. Counts are kept per id and type in a stored JSON object.
 */
public class CallCounter {

    private static final Object LOCK = new Object();

    /**
     * A null or empty tracking id is ignored and nothing is stored.
     */
    static void incrementCount(final int adType, final String trackingId, final Context context) {
        if (!TextUtils.isEmpty(trackingId)) {
            synchronized (LOCK) {
                final String encodedTrackingId = KeyHasher.hash(trackingId);
                final JSONObject callCounterMap = ensureEntry(encodedTrackingId, context);
                final String adTypeKey = Integer.toString(adType);

                final JSONObject val = callCounterMap.optJSONObject(encodedTrackingId);
                // optInt gives 0 for a missing key, so the first call for type 3 stores "3": 1.
                final int newCount = val.optInt(adTypeKey) + 1;
                try {
                    val.put(adTypeKey, newCount);
                } catch (JSONException e) {
                    // No option but to eat this
                }

                try {
                    callCounterMap.put(encodedTrackingId, val);
                } catch (JSONException e) {
                    // No option but to eat this
                }

                // The whole map is rewritten on every increment.
                save(callCounterMap, context);
            }
        }
    }

    public static void clear(final Context context) {
        synchronized (LOCK) {
            SettingStore.remove(SettingKey.CALL_COUNTERS, context);
        }
    }

    private static void save(JSONObject map, final Context context) {
        SettingStore.put(SettingKey.CALL_COUNTERS, map.toString(), context);
    }

    public static JSONObject load(Context context) {
        synchronized (LOCK) {
            JSONObject map;

            try {
                // When nothing is stored yet, "{}" parses to an empty map.
                final String buffer = SettingStore.get(SettingKey.CALL_COUNTERS, "{}", context);
                map = new JSONObject(buffer);
            } catch (JSONException e) {
                // Unparseable stored text yields an empty map, which the next save overwrites.
                map = new JSONObject();
            }

            return map;
        }
    }

    private static JSONObject ensureEntry(final String key, final Context context) {
        JSONObject callCounterMap = load(context);

        if (callCounterMap == null) {
            callCounterMap = new JSONObject();
        }

        // An existing entry is kept, so earlier counts survive.
        if (!callCounterMap.has(key)) {
            try {
                callCounterMap.put(key, new JSONObject());
            } catch (JSONException e) {
                // No option but to eat this
            }
        }

        return callCounterMap;
    }
}
