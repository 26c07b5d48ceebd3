package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.ViewGroup;

/**
 * What the charging show screens ask of the app: the float-window permission guide, analytics,
 * the feature ads on show and close, and the footer ad.
 */
public interface ChargingShowListener {
    void onPermissionGuide(Context context);

    void logEvent(String eventName);

    void logEventWithFlag(String eventName, boolean global);

    void logEventWithParams(String eventName, String... keyValues);

    void logEventWithFlagAndParams(String eventName, boolean global, String... keyValues);

    void logEventWithTags(String... keyValues);

    void onShow();

    void onClose();

    void onAdHost(ViewGroup viewGroup);

    void onAdRelease();
}
