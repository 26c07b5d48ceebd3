/*
 * Custom analytics event that stores a non-null, sanitized name next to the attribute params it
 * inherits, and prints both through toString.
 */
package com.brileto.color.phone.ringtone.flash;

public class CustomEvent extends ParamsBuilder<CustomEvent> {
    private final String eventName;

    public CustomEvent(String eventName) {
        // A null name fails fast here, before the sanitizer is ever called.
        if (eventName == null) {
            throw new NullPointerException("eventName must not be null");
        }

        // sanitizer is inherited from ParamsBuilder
        this.eventName = sanitizer.sanitize(eventName);
    }

    String getEventName() {
        return eventName;
    }

    @Override
    public String toString() {
        return "{eventName:\"" + eventName + "\"" + ", customAttributes:" + params + "}";
    }
}
