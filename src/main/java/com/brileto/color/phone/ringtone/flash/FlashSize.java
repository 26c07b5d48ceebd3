package com.brileto.color.phone.ringtone.flash;

/**
 * The point (px, in the effect container) where a touch effect starts.
 */
public class FlashSize {

    public final int x;
    public final int y;

    public FlashSize(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
