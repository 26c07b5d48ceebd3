package com.brileto.color.phone.ringtone.flash;

/**
 * Counts config refreshes; the app calls refresh when the config changed so that values read from
 * it are read again.
 */
public class ConfigHelper {

    private static volatile int generation;

    public static void refresh() {
        generation++;
    }

    public static int getGeneration() {
        return generation;
    }
}
