package com.brileto.color.phone.ringtone.flash;

/**
 * Reads the list's yes/no fields, which come as text ("true"/"1").
 */
public class FeastUtils {

    public static boolean isTrue(String value) {
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }
}
