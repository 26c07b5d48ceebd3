package com.brileto.color.phone.ringtone.flash;

/**
 * Start-up of the "work" process, where scheduled background work runs.
 */
public class WorkProcessInit {

    private static volatile boolean initialized;

    public static void init() {
        initialized = true;
        Logger.debug("WorkProcessInit", "work process initialized");
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
