package com.brileto.color.phone.ringtone.flash.cpucooler;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.AppMemoryKiller;
import com.tormerio.device.clean.memory.HSAppMemoryManager;
import com.brileto.color.phone.ringtone.flash.BatteryStatus;
import com.brileto.color.phone.ringtone.flash.CpuCoolerPreferences;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ResultPageAds;
import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * The CPU cooler: shows the device temperature and the apps running in the background; "Cool
 * down" stops them, records the clean start (the cooler is then frozen for 300 s) and opens the
 * result page with the temperature drop.
 */
public class CpuCoolerActivity extends Activity {

    private List<HSAppMemory> apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_clean_screen);
        ResultPageAds.preloadAds();
        apps = HSAppMemoryManager.getInstance().scan(this);
        int temperature = BatteryStatus.getInstance().getTemperature();
        ((TextView) findViewById(R.id.tools_clean_title)).setText(R.string.tools_cpu_title);
        ((TextView) findViewById(R.id.tools_clean_description))
                .setText(getString(R.string.tools_cpu_found, temperature, apps.size()));
        List<String> names = new ArrayList<>();
        for (HSAppMemory app : apps) {
            names.add(app.getAppName());
        }
        ((TextView) findViewById(R.id.tools_clean_list)).setText(TextUtils.join("\n", names));
        TextView action = findViewById(R.id.tools_clean_action);
        action.setText(R.string.tools_cpu_action);
        action.setOnClickListener(v -> coolDown());
    }

    private void coolDown() {
        for (HSAppMemory app : apps) {
            AppMemoryKiller.killProcesses(app);
        }
        CpuCoolerPreferences.setLastCleanStartTime(System.currentTimeMillis());
        CpuCoolerPreferences.setCooled(!apps.isEmpty());
        // Each stopped app counts as one degree, at most 6.
        ResultPageActivity.startCpuCooler(this, Math.min(6, apps.size()));
        finish();
    }
}
