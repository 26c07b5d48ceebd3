/*
 * Fills the clean center view's status texts from four separate sources, one binder per text. A
 * helper instance keeps its view and binds it as soon as it is built, and refresh() binds it again
 * later. The static methods bind any view without an instance. Each binder reads its source
 * afresh, so one refresh fetches the battery broadcast twice.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.format.Formatter;

import com.brileto.color.phone.ringtone.flash.desktop.CleanCenterView;

import java.util.Locale;

/**
 * Fills the clean center's status lines: memory in use (ScoreManager), the junk found by the last
 * scan (JunkCleanManager), the battery temperature and the battery level (the sticky battery
 * broadcast).
 */
public class CleanCenterHelper {

    private final CleanCenterView view;

    public CleanCenterHelper(CleanCenterView view) {
        this.view = view;
        refresh(view);
    }

    public void refresh() {
        refresh(view);
    }

    public static void refresh(CleanCenterView view) {
        bindBoost(view);
        bindJunk(view);
        bindCpu(view);
        bindBattery(view);
    }

    public static void bindBoost(CleanCenterView view) {
        Context context = view.getContext();
        // The figure ScoreManager returns is passed straight into the memory string as its format
        // argument.
        int used = ScoreManager.getInstance().refresh(context);
        view.boostStatusText.setText(context.getString(R.string.clean_center_memory, used));
    }

    public static void bindJunk(CleanCenterView view) {
        Context context = view.getContext();
        long size = JunkCleanManager.getInstance().getJunkSize();
        // Any size above zero is shown as an amount found, for example 1572864 bytes as a short
        // size such as "1.5 MB". Zero or less shows the prompt to scan instead.
        view.junkCleanText.setText(size > 0
                ? context.getString(R.string.tools_junk_found, Formatter.formatShortFileSize(context, size))
                : context.getString(R.string.clean_center_junk_scan));
    }

    public static void bindCpu(CleanCenterView view) {
        Intent battery = batteryState(view.getContext());
        // The extra is in tenths of a degree Celsius, so 312 is shown as "31.2°C". A missing
        // broadcast or extra gives -1, which is shown as "--".
        int tenths = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        view.cpuCoolerText.setText(tenths < 0 ? "--"
                : String.format(Locale.getDefault(), "%.1f°C", tenths / 10f));
    }

    public static void bindBattery(CleanCenterView view) {
        Intent battery = batteryState(view.getContext());
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? 100 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level is scaled to a percentage with integer division, so level 45 on scale 50 gives
        // "90%". Checking scale <= 0 keeps the division from running on a zero scale.
        view.batteryText.setText(level < 0 || scale <= 0 ? "--" : (level * 100 / scale) + "%");
    }

    private static Intent batteryState(Context context) {
        // A null receiver returns the last sticky battery intent without registering anything, so
        // nothing needs unregistering. The result is null when no such broadcast exists yet.
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
