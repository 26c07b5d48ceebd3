package com.brileto.color.phone.ringtone.flash;

/**
 * The network an ad order may load on.
 */
public enum NetworkType {
    ALL, WIFI, MOBILE;

    /** Unknown or missing names mean ALL. */
    public static NetworkType fromName(Object name) {
        if (name != null) {
            for (NetworkType type : values()) {
                if (type.name().equalsIgnoreCase(String.valueOf(name))) {
                    return type;
                }
            }
        }
        return ALL;
    }
}
