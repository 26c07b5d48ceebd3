package com.brileto.color.phone.ringtone.flash.battery;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.BatteryUtils;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Battery clean: the apps the battery screen (or the charging improver) found draining the
 * battery ("scanned_list"); "Stop them" stops each one and opens the result page with the time
 * saved ("save_time", minutes).
 */
public class BatteryCleanActivity extends Activity {

    private ArrayList<String> packages;
    private int saveTime;
    private boolean fromChargingReport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_clean_screen);
        packages = getIntent().getStringArrayListExtra("scanned_list");
        if (packages == null) {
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
        PackageManager pm = getPackageManager();
        List<String> names = new ArrayList<>();
        for (String pkg : packages) {
            try {
                names.add(String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0))));
            } catch (PackageManager.NameNotFoundException e) {
                names.add(pkg);
            }
        }
        ((TextView) findViewById(R.id.tools_clean_list)).setText(TextUtils.join("\n", names));
        TextView action = findViewById(R.id.tools_clean_action);
        action.setText(R.string.tools_battery_clean_action);
        action.setOnClickListener(v -> clean());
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
