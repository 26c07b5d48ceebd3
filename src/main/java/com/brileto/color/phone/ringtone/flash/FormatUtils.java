package com.brileto.color.phone.ringtone.flash;

/** Formats numbers for analytics parameters. */
public final class FormatUtils {

    private FormatUtils() {
    }

    /** part out of part + other as a percentage bucket of ten: "0-9%", "10-19%" ... "100%". */
    public static String formatRate(int part, int other) {
        int total = part + other;
        if (total <= 0) {
            return "0-9%";
        }
        int percent = part * 100 / total;
        if (percent >= 100) {
            return "100%";
        }
        int low = percent / 10 * 10;
        return low + "-" + (low + 9) + "%";
    }
}
