/*
 * Reads a version string from one meta-data key in the named package's application info, and
 * returns null when it is unavailable.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the Unity Crashlytics version from the application's meta-data.
 */
class VersionReader implements VersionProvider {
    private final Context context;
    private final String packageName;

    public VersionReader(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    /** Retrieves the version from meta-data or null if absent. */
    @Override
    public String getVersion() {
        String unityVersion = null;

        PackageManager packageManager = context.getPackageManager();

        try {
            Bundle metaData =
                    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            // metaData is null when the application declares no meta-data entries.
            if (metaData != null) {
                unityVersion = metaData.getString("io.fabric.unity.crashlytics.version");
            }
        } catch (Exception ignore) {

        }
        // Any failure, such as the package not being found, is swallowed, so callers get null
        // rather than an exception.
        return unityVersion;
    }
}
