/*
 * Scans the background apps once in onCreate, hands them to AppMemoryHolder and lists their names;
 * the boost then reads the selection back from the holder instead of the local list.
 */
package com.brileto.color.phone.ringtone.flash.boost;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.AppMemoryHolder;
import com.brileto.color.phone.ringtone.flash.AppMemoryKiller;
import com.tormerio.device.clean.memory.HSAppMemoryManager;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ResultPageAds;
import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * The memory boost: lists the apps running in the background, and "Boost" stops them and opens
 * the result page with the number of apps stopped and the memory they held.
 */
public class BoostActivity extends Activity {

    private final ArrayList<HSAppMemory> apps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_clean_screen);
        ResultPageAds.preloadAds();
        apps.addAll(HSAppMemoryManager.getInstance().scan(this));
        // The scanned list is passed twice, with an empty list in between; boost() later works
        // only on what getSelectedApps returns.
        AppMemoryHolder.getInstance().setAppLists(apps, new ArrayList<HSAppMemory>(), apps);

        ((TextView) findViewById(R.id.tools_clean_title)).setText(R.string.tools_boost_title);
        ((TextView) findViewById(R.id.tools_clean_description)).setText(getString(R.string.tools_boost_found, apps.size()));
        List<String> names = new ArrayList<>();
        for (HSAppMemory app : apps) {
            names.add(app.getAppName());
        }
        ((TextView) findViewById(R.id.tools_clean_list)).setText(TextUtils.join("\n", names));
        TextView action = findViewById(R.id.tools_clean_action);
        action.setText(R.string.tools_boost_action);
        action.setOnClickListener(v -> boost());
    }

    private void boost() {
        List<HSAppMemory> selected = AppMemoryHolder.getInstance().getSelectedApps();
        // The count is taken before any process is stopped, so the result page shows how many apps
        // were selected.
        int count = selected.size();
        long freed = 0;
        // Iterates over a copy, so changes to the holder's list during the loop cannot disturb the
        // iteration.
        for (HSAppMemory app : new ArrayList<>(selected)) {
            AppMemoryKiller.killProcesses(app);
            freed += app.getSize();
        }
        // The count and the freed total are already held in locals, so the holder can be emptied
        // before the result page opens.
        AppMemoryHolder.getInstance().clearLists();
        ResultPageActivity.startBoost(this, count, freed, false);
        finish();
    }
}
