/*
 * Immutable bundle of five booleans that a CacheEntry carries in its flags field.
 */
package com.brileto.color.phone.ringtone.flash;

public class BoolFlags {
    public final boolean flagOne;
    public final boolean flagTwo;
    public final boolean flagThree;
    public final boolean flagFour;
    public final boolean flagFive;

    /**
     * Arguments are positional and all of the same type, so swapping two compiles silently.
     */
    public BoolFlags(boolean flagOne, boolean flagTwo, boolean flagThree, boolean flagFour, boolean flagFive) {
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
        this.flagFour = flagFour;
        this.flagFive = flagFive;
    }
}
