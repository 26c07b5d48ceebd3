/*
 * Maps orientation names to int codes. fromName compares the name case-insensitively with each
 * label and falls back to NONE (-1) when nothing matches, null included; e.g. "Landscape" gives
 * LANDSCAPE with value 0.
 */
package com.brileto.color.phone.ringtone.flash;

enum Orientation {
    NONE("none", -1),
    PORTRAIT("portrait", 1),
    LANDSCAPE("landscape", 0);

    private final String label;
    private final int value;

    Orientation(String label, int value) {
        this.label = label;
        this.value = value;
    }

    int getValue() {
        return value;
    }

    static Orientation fromName(String name) {
        for (int n = 0; n < Orientation.values().length; n++) {
            Orientation orientation = Orientation.values()[n];
            if (orientation.label.equalsIgnoreCase(name)) {
                return orientation;
            }
        }
        return NONE;
    }
}
