package com.brileto.color.phone.ringtone.flash;

/**
 * Puts a value into one of the ranges between ascending bounds, for analytics parameters.
 * With bounds (0, 30, 60): 45 gives "30-60", 60 and above give "60+", and a value below the first
 * bound gives "<0".
 */
public class IntervalBuckets {
    private final int[] bounds;

    public IntervalBuckets(int... bounds) {
        this.bounds = bounds;
    }

    public String getBucket(int value) {
        if (bounds.length == 0) {
            return String.valueOf(value);
        }
        if (value < bounds[0]) {
            return "<" + bounds[0];
        }
        for (int i = 0; i < bounds.length - 1; i++) {
            if (value < bounds[i + 1]) {
                return bounds[i] + "-" + bounds[i + 1];
            }
        }
        return bounds[bounds.length - 1] + "+";
    }

    public String bucketize(int value) {
        return getBucket(value);
    }

    public String bucketFor(int value) {
        return getBucket(value);
    }
}
