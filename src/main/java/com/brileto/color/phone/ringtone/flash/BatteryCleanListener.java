package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;

/**
 * What the charging improver (BatteryCleanHelper and its alert) asks of the app: the gates and
 * remote values, the ads, the analytics, and where a scan result goes.
 */
public interface BatteryCleanListener {
    void onScanComplete(List<HSAppMemory> scannedList);

    void onResultAlert(boolean fullScreenAd, List<HSAppMemory> scannedList);

    boolean isVersionSupported();

    boolean isImproverEnabled();

    void onShowAd();

    void onCardClicked();

    void onCardDismissed();

    boolean shouldAllowBack();

    int getIntervalMinutes();

    int getFirstShowTime();

    int getMinShowRate();

    boolean isShowOnlyOnce();

    void logEventParams(String eventName, String... keyValues);

    void logEventWithTags(String eventName, String... keyValues);

    boolean showAd(Activity activity);

    void onAlertDismissed();

    boolean isEnabledAlert();

    void onAlertShown();

    boolean hasExtraFlag();
}
