/*
 * Collects string parameters for an event in a concurrent map and renders them as JSON; add
 * rejects invalid keys or values and trims both to the validator's length limit, then putSafe
 * drops the entry once the validator reports the map full.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

class EventParams {
    final Map<String, Object> params = new ConcurrentHashMap<>();

    final EventValidator validator;

    @Override
    public String toString() {
        return new JSONObject(params).toString();
    }

    public EventParams(EventValidator validator) {
        this.validator = validator;
    }

    void add(String key, String value) {
        if (!validator.isInvalid(key, "key") && !validator.isInvalid(value, "value")) {
            putSafe(validator.limitLength(key), validator.limitLength(value));
        }
    }

    void putSafe(String key, Object value) {
        if (validator.isMapFull(params, key)) {
            return;
        }
        params.put(key, value);
    }
}
