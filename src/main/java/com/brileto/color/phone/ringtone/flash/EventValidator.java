package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

/**
 * Limits for event parameters: at most maxParams pairs, keys and values cut to maxLength
 * characters, no null key or value. Rejections are logged.
 */
public class EventValidator {
    final int maxParams;
    final int maxLength;
    final Logger2 logger;

    public EventValidator(int maxParams, int maxLength, Logger2 logger) {
        this.maxParams = maxParams;
        this.maxLength = maxLength;
        this.logger = logger;
    }

    public String limitLength(String value) {
        if (value != null && value.length() > maxLength) {
            logger.warn("Answers", "String is too long, truncating to " + maxLength + " characters");
            return value.substring(0, maxLength);
        }
        return value;
    }

    /** The event name cut to the length limit. */
    public String sanitize(String value) {
        return limitLength(value);
    }

    public boolean isInvalid(Object value, String name) {
        if (value == null) {
            logger.warn("Answers", name + " must not be null");
            return true;
        }
        return false;
    }

    /** True when key is new and the map already holds maxParams pairs. */
    public boolean isMapFull(Map<String, Object> map, String key) {
        if (map.size() >= maxParams && !map.containsKey(key)) {
            logger.warn("Answers", "Limit of " + maxParams + " attributes reached, skipping attribute");
            return true;
        }
        return false;
    }
}
