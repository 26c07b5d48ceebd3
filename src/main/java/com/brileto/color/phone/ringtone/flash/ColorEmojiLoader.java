package com.brileto.color.phone.ringtone.flash;

/**
 * Start-up of the emoji process: marks the colour emoji set as loadable.
 */
public class ColorEmojiLoader {

    private static volatile boolean initialized;

    public static void init() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
