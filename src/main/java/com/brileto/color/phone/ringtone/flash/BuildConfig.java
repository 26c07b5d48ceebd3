package com.brileto.color.phone.ringtone.flash;

/**
 * The build's constants (Gradle generated this class for each product flavor; the Maven build
 * has one). This app is the call-flash launcher: flavor "launcherFlash".
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.brileto.color.phone.ringtone.flash";
    public static final String FLAVOR = "launcherFlash";

    private BuildConfig() {
    }
}
