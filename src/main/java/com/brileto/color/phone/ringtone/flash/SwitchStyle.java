/*
 * Maps a configured value to a switch animation: a name matched case-insensitively, an ordinal
 * given as a String or Integer, or the slide style by default. Null, values of other types and bad
 * or out-of-range ordinals all fall back to the default; parse and range failures are reported
 * first.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

public enum SwitchStyle {
    SwitchStyle1(new SlideSwitchAnimation()),
    SwitchStyle2(new InstantSwitchAnimation());

    private static final SwitchStyle DEFAULT = SwitchStyle1;
    /**
     * Caches the values() array so ordinal lookups do not make a fresh copy each time.
     */
    private static SwitchStyle[] ALL = values();

    private SwitchAnimation animation;

    SwitchStyle(SwitchAnimation animation) {
        this.animation = animation;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an ordinal outside 0 to 1, which parse catches.
     */
    private static SwitchStyle fromOrdinal(int ordinal) {
        return ALL[ordinal];
    }

    public static SwitchStyle parse(Object value) {
        if (value == null) {
            return DEFAULT;
        }
        if (value instanceof String) {
            String strValue = (String) value;
            for (SwitchStyle style : values()) {
                if (strValue.equalsIgnoreCase(style.name())) {
                    return style;
                }
            }
            // Names are tried first. For example, "1" matches no name and resolves to ordinal 1,
            // the instant style, while "abc" fails to parse, is reported and yields the default.
            try {
                return fromOrdinal(Integer.parseInt(strValue));
            } catch (Exception e) {
                try {
                    ErrorReporter.getInstance().report(e);
                } catch (Throwable ignored) {
                }
            }
        } else if (value instanceof Integer) {
            int intValue = (Integer) value;
            try {
                return fromOrdinal(intValue);
            } catch (Exception e) {
                try {
                    ErrorReporter.getInstance().report(e);
                } catch (Throwable ignored) {
                }
            }
        }

        return DEFAULT;
    }

    public void apply(AdHostView host, View outView, View inView, Runnable runnable) {
        animation.animateSwitch(host, outView, inView, runnable);
    }
}
