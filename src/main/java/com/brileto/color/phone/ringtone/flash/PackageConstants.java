package com.brileto.color.phone.ringtone.flash;

/**
 * Packages of the messaging apps whose notifications the message assistant takes over.
 */
public final class PackageConstants {
    /** The system Messages app. */
    public static final String PACKAGE_MESSAGES = "com.google.android.apps.messaging";

    private PackageConstants() {
    }
}
