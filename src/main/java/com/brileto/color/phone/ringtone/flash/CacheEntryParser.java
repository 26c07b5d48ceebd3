/*
 * Builds a CacheEntry from JSON, with a TimeProvider passed in alongside the data.
 */
package com.brileto.color.phone.ringtone.flash;

import org.json.JSONException;
import org.json.JSONObject;

public interface CacheEntryParser {
    CacheEntry parse(TimeProvider timeProvider, JSONObject data) throws JSONException;
}
