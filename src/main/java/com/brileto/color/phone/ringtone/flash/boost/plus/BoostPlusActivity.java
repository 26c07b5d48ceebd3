/*
 * onCreate either goes straight to the result page while the clean is frozen, or scans, stores the
 * apps in AppMemoryHolder, logs the scan events and wires the button to BoostPlusCleanDialog. The
 * dialog reads the same holder, so the selection set here is what it stops.
 */
package com.brileto.color.phone.ringtone.flash.boost.plus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.AppMemoryHolder;
import com.brileto.color.phone.ringtone.flash.JunkScanState;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ResultPageAds;
import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.memory.HSAppMemoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Boost+: scans the apps running in the background (JunkScanState records when the scan
 * finished), lists them, and the button cleans them through BoostPlusCleanDialog. Within 300 s
 * of the last clean (JunkScanState.isJunkCleanFrozen) the phone counts as boosted and the
 * result page opens at once.
 */
public class BoostPlusActivity extends Activity {

    public static final String TAG = "BoostPlusActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultPageAds.preloadAds();
        // Checked before setContentView, so no layout is inflated; the result page gets zero apps
        // and zero memory.
        if (JunkScanState.isJunkCleanFrozen()) {
            ResultPageActivity.startBoost(this, 0, 0, false);
            finish();
            // finish() does not end onCreate, so the return is needed to skip the scan and the
            // layout.
            return;
        }
        setContentView(R.layout.tools_clean_screen);
        // The start and end events bracket the scan and the recorded finish time, as the scan
        // returns its list directly.
        JunkScanState.Events.logScanAnimationStart();
        ArrayList<HSAppMemory> apps = new ArrayList<>(HSAppMemoryManager.getInstance().scan(this));
        // The scanned list is stored as both outer arguments; when the holder's selection turns
        // out empty, the dialog scans again itself.
        AppMemoryHolder.getInstance().setAppLists(apps, new ArrayList<HSAppMemory>(), apps);
        JunkScanState.recordScanFinishTime();
        JunkScanState.Events.logScanAnimationEnd();

        ((TextView) findViewById(R.id.tools_clean_title)).setText(R.string.tools_boost_plus_title);
        ((TextView) findViewById(R.id.tools_clean_description)).setText(getString(R.string.tools_boost_found, apps.size()));
        List<String> names = new ArrayList<>();
        for (HSAppMemory app : apps) {
            names.add(app.getAppName());
        }
        ((TextView) findViewById(R.id.tools_clean_list)).setText(TextUtils.join("\n", names));
        TextView action = findViewById(R.id.tools_clean_action);
        action.setText(R.string.tools_boost_action);
        action.setOnClickListener(v -> {
            JunkScanState.Events.logHomepageButtonClicked();
            // from 0 marks the Boost+ screen; the dialog also finishes this activity.
            BoostPlusCleanDialog.show(this, 0);
        });
        // Logged last, once the screen is fully set up; the frozen path never logs it.
        JunkScanState.Events.logHomepageShow();
    }
}
