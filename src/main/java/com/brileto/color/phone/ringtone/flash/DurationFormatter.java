package com.brileto.color.phone.ringtone.flash;

/** Puts a number (a time in ms, a count) into a coarse bucket for analytics parameters. */
public final class DurationFormatter {

    private DurationFormatter() {
    }

    /** 0..9 as they are, then "10-19", "20-49", "50-99", "100+" ... by powers of ten. */
    public static String format(long value) {
        if (value < 10) {
            return String.valueOf(Math.max(0, value));
        }
        long base = 10;
        while (value >= base * 10) {
            base *= 10;
        }
        if (value < base * 2) {
            return base + "-" + (base * 2 - 1);
        }
        if (value < base * 5) {
            return (base * 2) + "-" + (base * 5 - 1);
        }
        return (base * 5) + "-" + (base * 10 - 1);
    }
}
