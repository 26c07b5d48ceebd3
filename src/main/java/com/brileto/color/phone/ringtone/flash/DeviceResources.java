/*
 * Holds fixed integer resource IDs for the two strings that AccessibilityController's constructor
 * reads through getString.
 */
package com.brileto.color.phone.ringtone.flash;

public final class DeviceResources {
    public static final class Strings {
        public static final int accessibility_service_description;
        public static final int app_name;

        static {
            accessibility_service_description = 2131362002;
            app_name = 2131364909;
        }
    }
}
