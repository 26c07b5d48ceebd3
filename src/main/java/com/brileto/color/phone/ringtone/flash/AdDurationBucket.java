/*
 * Maps an ad display duration in milliseconds to a coarse range label for analytics. The
 * durationMs field is not read by the mapping.
 */
package com.brileto.color.phone.ringtone.flash;

public class AdDurationBucket {
    public long durationMs;

    /**
     * Buckets include their lower bound: 999 gives "0.5-1" and 1500 gives "1.5-2". Negative input
     * gives "0-0.5", and 10000 or more gives "10+".
     */
    public static String toBucketLabel(long ms) {
        if (ms < 500) {
            return "0-0.5";
        } else if (ms < 1000) {
            return "0.5-1";
        } else if (ms < 1500) {
            return "1-1.5";
        } else if (ms < 2000) {
            return "1.5-2";
        } else if (ms < 2500) {
            return "2-2.5";
        } else if (ms < 3000) {
            return "2.5-3";
        } else if (ms < 4000) {
            return "3-4";
        } else if (ms < 5000) {
            return "4-5";
        } else if (ms < 7000) {
            return "5-7";
        } else if (ms < 10000) {
            return "7-10";
        } else {
            return "10+";
        }
    }
}
