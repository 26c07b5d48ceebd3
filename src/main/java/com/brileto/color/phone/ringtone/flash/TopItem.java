/*
 * Pairs a theme config with a rank from TopType and a sticky flag, all set once in the
 * constructor.
 */
package com.brileto.color.phone.ringtone.flash;

public class TopItem {

    public ThemeConfig item;
    public boolean sticky;
    public TopType topType;

    public TopItem(ThemeConfig item, TopType topType, boolean sticky) {
        this.item = item;
        this.topType = topType;
        this.sticky = sticky;
    }

    public enum TopType {
        TOP_NONE,
        TOP_1,
        TOP_2,
        TOP_3
    }
}
