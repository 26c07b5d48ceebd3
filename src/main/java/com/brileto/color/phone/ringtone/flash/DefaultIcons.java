package com.brileto.color.phone.ringtone.flash;

/**
 * Default icon metrics.
 */
public final class DefaultIcons {

    /** Side of a loaded (remote) icon image, in dp. */
    public static final int ICON_SIZE_DP = 56;

    private DefaultIcons() {
    }
}
