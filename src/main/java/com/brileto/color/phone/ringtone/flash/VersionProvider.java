package com.brileto.color.phone.ringtone.flash;

/** Gives a version string (VersionReader: the Unity Crashlytics version of the app's meta-data). */
public interface VersionProvider {
    String getVersion();
}
