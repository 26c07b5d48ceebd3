/*
 * Parses text with org.json and rebuilds it as plain Java values: objects become HashMaps, arrays
 * become ArrayLists and JSON null becomes Java null, recursively, so nested structures come back
 * fully converted.
 */
package com.brileto.color.phone.ringtone.flash;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON text to plain maps and lists (JSON objects become maps, arrays become ArrayLists).
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** An empty map when the text is not a JSON object. */
    public static Map<String, ?> toMap(String json) {
        try {
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            // Covers invalid text and text whose top level is an array rather than an object.
            return new HashMap<String, Object>();
        }
    }

    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, toJava(object.opt(key)));
        }
        return map;
    }

    private static Object toJava(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.opt(i)));
            }
            return list;
        }
        // Strings, numbers and booleans pass through as org.json returns them.
        return value == JSONObject.NULL ? null : value;
    }
}
