/*
 * Listens for battery-change broadcasts only while the screen-state manager has it enabled, and
 * pushes level and charging changes to the launcher. register adds it as a screen-state listener,
 * whose onEnable and onDisable register and unregister the broadcast; unregister reverses both and
 * drops the launcher. Each broadcast is compared with the last level and status, which are kept in
 * static fields, so all instances share them and the static getters can read them.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryReceiver implements ScreenStateListener, IntentReceiver {
    private Launcher launcher;
    /**
     * Both start at 0. The first broadcast therefore counts as a level change unless it reports 0,
     * and counts as a charging start if it reports charging.
     */
    private static int lastStatus;
    private static int lastLevel;

    public void register(final Launcher launcher) {
        this.launcher = launcher;
        ScreenStateManager.getInstance().addListener(this);
    }

    public void unregister() {
        ScreenStateManager.getInstance().removeListener(this);
        onDisable();
        launcher = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(launcher == null || launcher.isDestroyed()) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Percentage rounded to the nearest whole number, e.g. level 45 of scale 50 gives 90.
        int batteryLevel = Math.round(level / (float) scale * 100);
        // 获取温度(float)
        float batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) * 0.1f;

        IntentFactory.getInstance().onBatteryChanged();

        // Transitions are compared only against BATTERY_STATUS_CHARGING, so moving between full,
        // discharging and not-charging counts as neither.
        boolean isDisChargingToCharging = (lastStatus != BatteryManager.BATTERY_STATUS_CHARGING
                && status == BatteryManager.BATTERY_STATUS_CHARGING);
        boolean isChargingToDisCharging = (lastStatus == BatteryManager.BATTERY_STATUS_CHARGING
                && status != BatteryManager.BATTERY_STATUS_CHARGING);

        boolean shouldUpdate = lastLevel != batteryLevel ||
                isDisChargingToCharging  || isChargingToDisCharging;
        if (shouldUpdate) {
            BatteryUtils.updateLevel(launcher, batteryLevel, BatteryUtils.levelChange(lastLevel, batteryLevel));
        }

        // Only a start of charging takes this branch. Otherwise the charging animation check runs,
        // and only while the launcher is active.
        if (isDisChargingToCharging) {
            BatteryUtils.onChargingStarted();
        } else {
            if (launcher.isActive()) {
                BatteryUtils.checkChargingAnimation(launcher, batteryLevel, status == BatteryManager.BATTERY_STATUS_CHARGING);
            }
        }

        LogUtil.debug("BatteryReceiver", "BatteryReceiver onReceive batteryLevel = " + batteryLevel
                + " lastBatteryLevel = " + lastLevel
                + " isDisChargingToCharging = " + isDisChargingToCharging
                + " isChargingToDisCharging = " + isChargingToDisCharging
                + " batteryTemperature = " + batteryTemperature);

        // Updated last, after the comparisons above, so those comparisons see the previous
        // broadcast's values.
        lastLevel = batteryLevel;
        lastStatus = status;

    }

    /**
     * Called by ScreenStateManager. It does nothing if register has not supplied a launcher.
     */
    @Override
    public void onEnable() {
        if (launcher != null) {
            ReceiverRegistry.register(launcher, this,
                    new IntentFilter(
                            Intent.ACTION_BATTERY_CHANGED));
        }
    }

    @Override
    public void onDisable() {
        if (launcher != null) {
            ReceiverRegistry.unregister(launcher, this);
        }
    }

    public static int getLastLevel() {
        return lastLevel;
    }

    public static int getLastStatus() {
        return lastStatus;
    }

}
