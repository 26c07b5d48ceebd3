/*
 * Callbacks a component receives when it is enabled or disabled.
 */
package com.brileto.color.phone.ringtone.flash;

public interface ScreenStateListener {

    void onEnable();

    void onDisable();
}
