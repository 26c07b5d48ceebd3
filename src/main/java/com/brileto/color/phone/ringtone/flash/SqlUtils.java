/*
 * Helpers for building SQL text: a shared empty String array and a writer of comma-separated "?"
 * bind markers.
 */
package com.brileto.color.phone.ringtone.flash;

public class SqlUtils {

	public static final String[] EMPTY_STRINGS = new String[0];

	public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }

    /**
     * A count of 3 appends "?,?,?"; zero or a negative count appends nothing.
     */
    public static void appendPlaceholders(StringBuilder builder, int count) {
        for (int i = 0; i < count; i++) {
            builder.append("?");
            if (i < count - 1) {
                builder.append(",");
            }
        }
    }
}
