/*
 * Immutable group of seven size values that a CacheEntry holds in its size field.
 */
package com.brileto.color.phone.ringtone.flash;

public class SizeInfo {
    public final int widthValue;
    public final int heightValue;
    public final int depthValue;
    public final int offsetValue;
    public final int limitValue;
    public final boolean compressed;
    public final int quality;

    /**
     * No range checks, so negative or zero values are stored as given; five int arguments sit in a
     * row, so their order matters.
     */
    public SizeInfo(int widthValue, int heightValue, int depthValue, int offsetValue, int limitValue, boolean compressed, int quality) {
        this.widthValue = widthValue;
        this.heightValue = heightValue;
        this.depthValue = depthValue;
        this.offsetValue = offsetValue;
        this.limitValue = limitValue;
        this.compressed = compressed;
        this.quality = quality;
    }
}
