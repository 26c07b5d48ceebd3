package com.brileto.color.phone.ringtone.flash;

/**
 * Where a desktop tip points: the page and, on it, the item the tip marks (for the boost tip,
 * the boost icon).
 */
public class TipTarget {
    public final int page;
    public final Object item;

    public TipTarget(int page, Object item) {
        this.page = page;
        this.item = item;
    }
}
