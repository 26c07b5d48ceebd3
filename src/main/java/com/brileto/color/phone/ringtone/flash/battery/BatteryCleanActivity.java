package com.brileto.color.phone.ringtone.flash.battery;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.AppUsageScanner;
import com.brileto.color.phone.ringtone.flash.BatteryUtils;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.RingtoneInfo;
import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Battery clean: the apps the battery screen (or the charging improver) found draining the
 * battery ("scanned_list"), in the battery app list; "Stop them" stops each one and opens the
 * result page with the time saved ("save_time", minutes). Opened without a list (the launcher's
 * startBatteryAutoCleanActivity: clean center, Battery desktop tip) it scans as the battery
 * screen does.
 */
public class BatteryCleanActivity extends Activity {

    private ArrayList<String> packages;
    private int saveTime;
    private boolean fromChargingReport;
    private boolean autoScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_battery_clean);
        packages = getIntent().getStringArrayListExtra("scanned_list");
        autoScan = packages == null;
        if (autoScan) {
            packages = new ArrayList<>();
        }
        saveTime = getIntent().getIntExtra("save_time", 0);
        fromChargingReport = getIntent().getBooleanExtra("isFromNewChargingReport", false);
        if (saveTime <= 0) {
            // The charging improver sends no time: each app counts as 2 minutes, as in the scan.
            saveTime = packages.size() * 2;
        }

        ((TextView) findViewById(R.id.tools_clean_title)).setText(R.string.tools_battery_clean_title);
        ((TextView) findViewById(R.id.tools_clean_description))
                .setText(getString(R.string.tools_battery_clean_found, packages.size()));
        showApps();
        TextView action = findViewById(R.id.tools_clean_action);
        action.setText(R.string.tools_battery_clean_action);
        action.setOnClickListener(v -> clean());
    }

    /**
     * One row per app (BatteryAppsRecyclerView): its icon, name and its share of the battery the
     * listed apps use, as the app monitor rates them now (AppUsageScanner's minutes; an app no
     * longer running has none). A row's "Stop" opens the app's details.
     */
    private void showApps() {
        AppUsageScanner.getInstance().scan(new AppUsageScanner.Callback() {
            @Override
            public void onSuccess(List<HSAppUsageInfo> list) {
                if (autoScan) {
                    packages.addAll(BatteryUtils.toPackageNames(list));
                    for (HSAppUsageInfo info : list) {
                        saveTime += info.getSavedMinutes();
                    }
                    ((TextView) findViewById(R.id.tools_clean_description))
                            .setText(getString(R.string.tools_battery_clean_found, packages.size()));
                }
                Map<String, Integer> minutes = new HashMap<>();
                int total = 0;
                for (HSAppUsageInfo info : list) {
                    if (packages.contains(info.getPackageName())) {
                        minutes.put(info.getPackageName(), info.getSavedMinutes());
                        total += info.getSavedMinutes();
                    }
                }
                PackageManager pm = getPackageManager();
                List<RingtoneInfo> rows = new ArrayList<>();
                for (String pkg : packages) {
                    RingtoneInfo row = new RingtoneInfo(pkg);
                    try {
                        row.setTitle(pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)));
                    } catch (PackageManager.NameNotFoundException e) {
                        row.setTitle(pkg);
                    }
                    Integer m = minutes.get(pkg);
                    row.setProgress(m == null || total == 0 ? 0 : m * 100.0 / total);
                    rows.add(row);
                }
                ((BatteryAppsRecyclerView) findViewById(R.id.tools_battery_apps)).setItems(rows);
            }

            @Override
            public void onFailed(int code, String message) {
                onSuccess(new ArrayList<HSAppUsageInfo>());
            }
        });
    }

    private void clean() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (String pkg : packages) {
            am.killBackgroundProcesses(pkg);
        }
        BatteryUtils.recordCleanTime();
        boolean optimal = packages.isEmpty();
        ResultPageActivity.start(this, optimal, saveTime / 60, saveTime % 60, fromChargingReport);
        finish();
    }
}
