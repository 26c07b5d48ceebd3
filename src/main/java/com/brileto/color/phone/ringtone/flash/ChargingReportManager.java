package com.brileto.color.phone.ringtone.flash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Holds the charging report's configuration and the app's listener, which the charging report
 * screens call. Once configured (LauncherApplication's InitChargingReport stage) it follows the
 * battery: while the phone charges, the charging report notification (ChargingNotificationHandler)
 * shows the level and the time to full, when the report is on (ChargingReportSettings), the
 * configuration allows it (enabled, PushSwitch) and its activation time has come; unplugging
 * removes it.
 */
public class ChargingReportManager {

    private static ChargingReportManager instance;

    private ChargingReportConfig config;
    private ChargingReportListener listener;
    private Context registeredContext;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                ChargingNotificationHandler.getInstance().onUnplugged(context);
                return;
            }
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (level < 0 || scale <= 0) {
                return;
            }
            if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
                ChargingNotificationHandler.getInstance().onCharging(context, level * 100 / scale);
            } else {
                ChargingNotificationHandler.getInstance().onUnplugged(context);
            }
        }
    };

    public static synchronized ChargingReportManager getInstance() {
        if (instance == null) {
            instance = new ChargingReportManager();
        }
        return instance;
    }

    public void setConfig(ChargingReportConfig config) {
        this.config = config;
        register(AppContextHolder2.getContext());
    }

    public ChargingReportConfig getConfig() {
        return config;
    }

    public void setListener(ChargingReportListener listener) {
        this.listener = listener;
    }

    public ChargingReportListener getListener() {
        return listener;
    }

    /** The charging report notification may show: report on, configured on, push on, activated. */
    public boolean isNotificationAllowed() {
        return config != null && config.enabled && config.pushSwitch
                && ChargingReportSettings.isChargingReportEnabled()
                && System.currentTimeMillis() >= config.triggerTime;
    }

    private synchronized void register(Context context) {
        if (context == null) {
            return;
        }
        if (registeredContext != null) {
            try {
                registeredContext.unregisterReceiver(batteryReceiver);
            } catch (IllegalArgumentException ignored) {
                // Already gone with its context.
            }
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registeredContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        registeredContext.registerReceiver(batteryReceiver, filter);
    }
}
