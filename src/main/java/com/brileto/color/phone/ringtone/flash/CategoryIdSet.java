package com.brileto.color.phone.ringtone.flash;

/**
 * Buckets a number by ascending bounds for event parameters. With bounds 1, 3, 5: 0 gives
 * "0-1", 1 and 2 give "1-3", 4 gives "3-5", 5 and more give "5+".
 */
public class CategoryIdSet {
    private final int[] bounds;

    public CategoryIdSet(int... bounds) {
        this.bounds = bounds != null ? bounds : new int[0];
    }

    public String getLabel(int value) {
        int lower = 0;
        for (int bound : bounds) {
            if (value < bound) {
                return lower + "-" + bound;
            }
            lower = bound;
        }
        return lower + "+";
    }

    public String find(int value) {
        return getLabel(value);
    }

    public String getCategory(int value) {
        return getLabel(value);
    }
}
