/*
 * Keeps the charging show's selection and overlay-permission check, and forwards its analytics.
 * The selected show's name is stored under a single key in the private charging_show preferences,
 * so selecting one show replaces the previous one. Events go to the listener held by
 * ChargingShowManager and are dropped while none is set.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

/**
 * The charging show's state: whether it may draw over other apps (needed to show the charging
 * animation), which show is selected, and its analytics (through the app's ChargingShowListener).
 */
public class ChargingShowHelper {

    private static ChargingShowHelper instance;

    public static synchronized ChargingShowHelper getInstance() {
        if (instance == null) {
            instance = new ChargingShowHelper();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return AppContextHolder2.getContext().getSharedPreferences("charging_show", Context.MODE_PRIVATE);
    }

    public boolean isPermissionGranted() {
        // Below API 23 the overlay permission is granted at install time, so no check is made.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(AppContextHolder2.getContext());
    }

    public boolean isSelected(String name) {
        // A null name never matches, and while nothing is stored every name gives false.
        return name != null && name.equals(prefs().getString("selected_show", null));
    }

    public void setSelected(String name) {
        // apply writes to disk in the background, but the in-memory value changes at once, so
        // isSelected sees it immediately.
        prefs().edit().putString("selected_show", name).apply();
    }

    public void logEvent(String eventName) {
        ChargingShowListener listener = ChargingShowManager.getInstance().getListener();
        if (listener != null) {
            listener.logEvent(eventName);
        }
    }

    public void logAction(String target, String action) {
        ChargingShowListener listener = ChargingShowManager.getInstance().getListener();
        if (listener != null) {
            // Target and action are passed as one key-value tag pair.
            listener.logEventWithTags(target, action);
        }
    }
}
