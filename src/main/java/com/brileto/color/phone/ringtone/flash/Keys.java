/*
 * Names typed settings: each constant pairs a setting name with a default, and its type parameter
 * fixes the value's type, so one object gives a reader both the lookup name and the fallback.
 */
package com.brileto.color.phone.ringtone.flash;

/**
 * The typed settings HttpRequest and Params read from an AdContext, each with its default.
 */
public final class Keys<T> {
    /**
     * Timeouts and delays are in milliseconds: 30000 is 30 seconds, and both postback timing keys
     * below default to 10 seconds.
     */
    public static final Keys<Integer> REQUEST_TIMEOUT_MILLIS = new Keys<>("request_timeout_millis", 30000);
    public static final Keys<Integer> REQUEST_RETRY_DELAY_MILLIS = new Keys<>("request_retry_delay_millis", 2000);
    public static final Keys<Boolean> ENCODE_REQUESTS = new Keys<>("encode_requests", false);
    public static final Keys<Integer> RETRY_ATTEMPTS = new Keys<>("postback_retry_attempts", 2);
    public static final Keys<Integer> TIMEOUT_MILLIS = new Keys<>("postback_timeout_millis", 10000);
    public static final Keys<Integer> RETRY_DELAY_MILLIS = new Keys<>("postback_retry_delay_millis", 10000);

    private final String name;
    private final T defaultValue;

    /**
     * Private, so these six constants are the only keys that can exist.
     */
    private Keys(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public T getDefaultValue() {
        return defaultValue;
    }
}
