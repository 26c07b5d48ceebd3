package com.brileto.color.phone.ringtone.flash;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Decides the default app drawer orientation for the current device.
 * If the current device is included in the predefined device list, the vertical orientation is applied,
 * otherwise the horizontal one.
 * The preference named ui.orientation stores the chosen orientation.
 */
public class AppDrawerOrientation {
    // Preferences that hold the init flag and the chosen orientation.
    private static PreferenceStore prefs = PreferenceStore.getInstance(AppContext.context);

    /**
     * Brands are compared to Build.BRAND with Objects.equals, so each entry must match the
     * reported brand exactly, including case.
     */
    private static String[] knownBrands = {"HTC", "Moto", "LGE","google"};
    private static List<AppDrawerOrientation> knownDevices = new ArrayList<>();
    private String brand;
    private int sdkVersion;

    private AppDrawerOrientation(String brand, int sdkVersion) {
        this.brand = brand;
        this.sdkVersion = sdkVersion;
    }

    // Devices are compared by brand and SDK version so that list lookups match.
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppDrawerOrientation)) {
            return false;
        }
        AppDrawerOrientation device = (AppDrawerOrientation) other;
        // A null brand equals only another null brand.
        return sdkVersion == device.sdkVersion && Objects.equals(brand, device.brand);
    }

    /**
     * Hashes the same two fields that equals compares, so equal devices hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(brand, sdkVersion);
    }

    // This method is used to decide, if a device is included in our predefined device list.
    private static boolean isListedDevice(AppDrawerOrientation device) {
        for (String brand : knownBrands) {
            // Covers SDK 14 through 26 only; a listed brand outside that range falls back to
            // horizontal.
            for (int sdk = 14; sdk < 27; ++sdk) {
                AppDrawerOrientation knownDevice = new AppDrawerOrientation(brand, sdk);
                knownDevices.add(knownDevice);
            }
        }
        return knownDevices.contains(device);
    }

    // Sets the default app drawer orientation once, based on the remote AppDrawerMode setting.
    public static void applyDrawerMode() {
        // Nothing is written unless SafeMode is enabled; ui.is_init then stays unset, so a later
        // call can still apply the mode.
        if (!SafeMode.isEnabled()) {
            return;
        }
        boolean isFirstLaunch = prefs.getBoolean("ui.is_init", true);
        if (!isFirstLaunch) {
            return;
        }
        // The flag is cleared before the remote value is read, so even an unrecognized value ends
        // the one-time setup.
        prefs.putBoolean("ui.is_init", false);
        String uiMode = RemoteConfig.getString("", "Application", "AppDrawerMode");
        switch (uiMode) {
            case "AppDrawer_Defaults":
                applyDefaultOrientation();
                break;
            case "AppDrawer_Vertical":
                // 0 is vertical and 1 is horizontal, the same values applyDefaultOrientation
                // writes.
                prefs.putInt("ui.orientation", 0);
                break;
            case "AppDrawer_Horizontal":
                prefs.putInt("ui.orientation", 1);
                break;
            // Unrecognized values leave ui.orientation unwritten.
            default:
                break;
        }
    }

    // If current device is included in our predefined device list, we apply the vertical orientation.
    // Or else we apply the horizontal orientation.
    private static void applyDefaultOrientation() {
        if (isListedDevice(new AppDrawerOrientation(Build.BRAND, Build.VERSION.SDK_INT))) {
            // Apply vertical orientation for current device.
            prefs.putInt("ui.orientation", 0);
        } else {
            // Apply horizontal orientation for current device.
            prefs.putInt("ui.orientation", 1);
        }
    }

}
