package com.brileto.color.phone.ringtone.flash;

/**
 * Stand-in for myTarget's base ad (an ad of one slot id and one ad format) under the name the
 * app's NativeAd4 extends. No myTarget SDK is in this build.
 */
public abstract class AdSlot {
    protected final int slotId;
    protected final String format;

    protected AdSlot(int slotId, String format) {
        this.slotId = slotId;
        this.format = format;
    }
}
