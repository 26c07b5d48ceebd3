package com.brileto.color.phone.ringtone.flash;

import android.app.KeyguardManager;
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
 * removes it. Plugging in opens the charging report screen when its plug scene is on.
 */
public class ChargingReportManager {

    private static ChargingReportManager instance;

    private ChargingReportConfig config;
    private ChargingReportListener listener;
    private Context registeredContext;
    private long lastUnplugTime;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                lastUnplugTime = System.currentTimeMillis();
                ChargingNotificationHandler.getInstance().onUnplugged(context);
                return;
            }
            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                onPlugged(context);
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

    /**
     * The charging report screen on plug-in: the report on, configured on and activated, the plug
     * scene of the current lock state switched on (ChargeReportScene/Plug_Unlocked, Plug_Locked)
     * and the last unplug at least Plug_UntilLastUnplug ago.
     */
    boolean isPlugReportAllowed(boolean locked) {
        long now = System.currentTimeMillis();
        return config != null && config.enabled && ChargingReportSettings.isChargingReportEnabled()
                && now >= config.triggerTime
                && (locked ? config.isPlugLocked() : config.isPlugUnlocked())
                && now - lastUnplugTime >= config.plugUntilLastUnplug;
    }

    private void onPlugged(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean locked = keyguard != null && keyguard.isKeyguardLocked();
        if (isPlugReportAllowed(locked)) {
            ChargingReportHolder.getInstance().show(context, locked ? "Plug_Locked" : "Plug_Unlocked");
        }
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
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        registeredContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        registeredContext.registerReceiver(batteryReceiver, filter);
    }
}
