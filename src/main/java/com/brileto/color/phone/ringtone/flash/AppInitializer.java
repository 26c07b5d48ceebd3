package com.brileto.color.phone.ringtone.flash;

/**
 * Tells the colour call screen whether this app build runs it (the launcherFlash flavour).
 */
public interface AppInitializer {
    boolean isEnabled();
}
