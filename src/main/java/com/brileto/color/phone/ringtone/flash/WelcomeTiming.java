/*
 * Reads the welcome screen's start-button appearance time from RemoteConfig and can append it, in
 * whole thousands, to a key.
 */
package com.brileto.color.phone.ringtone.flash;

public class WelcomeTiming {
    public static long getStartTime() {
        return RemoteConfig.getInt(0, "Application", "Welcome", "StartBtnAppearTime");
    }

    public static String suffixWithStartTime(final String key) {
        // Integer division truncates: a key "K" with 2500 gives "K2", and with 0 gives "K0".
        return key + getStartTime()/1000;
    }
}
