package com.brileto.color.phone.ringtone.flash;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings an ad request is built with (timeouts, retries, encoding): each Keys value unless
 * set otherwise.
 */
public class AdContext {
    private final Map<String, Object> settings = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Keys<T> key) {
        Object value = settings.get(key.getName());
        return value == null ? key.getDefaultValue() : (T) value;
    }

    public <T> T getSetting(Keys<T> key) {
        return get(key);
    }
}
