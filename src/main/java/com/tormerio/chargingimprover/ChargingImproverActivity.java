/*
 * Fills a shared clean-screen layout with the improver's texts and the names of the apps from
 * BatteryCleanHelper's last scan, one per line. The helper's listener, when one is set, is told
 * when the alert is shown, when Improve is clicked, whether back may close the screen, and when
 * the alert is dismissed. Each use of the listener is null-checked, so the screen also works
 * without one.
 */
package com.tormerio.chargingimprover;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.BatteryCleanHelper;
import com.brileto.color.phone.ringtone.flash.BatteryCleanListener;
import com.brileto.color.phone.ringtone.flash.R;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * The charging improver alert, shown by BatteryCleanHelper when the phone is plugged in: it names
 * the apps running in the background that slow charging; "Improve" hands them to the app's
 * battery clean. Back closes it only when the listener allows it.
 */
public class ChargingImproverActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_clean_screen);
        // The scan list is used without a null check; an empty list gives a count of 0 and a blank
        // name list.
        List<HSAppMemory> apps = BatteryCleanHelper.getInstance().getLastScan();
        ((TextView) findViewById(R.id.tools_clean_title)).setText(R.string.tools_improver_title);
        ((TextView) findViewById(R.id.tools_clean_description))
                .setText(getString(R.string.tools_improver_found, apps.size()));
        List<String> names = new ArrayList<>();
        for (HSAppMemory app : apps) {
            names.add(app.getAppName());
        }
        ((TextView) findViewById(R.id.tools_clean_list)).setText(TextUtils.join("\n", names));
        TextView action = findViewById(R.id.tools_clean_action);
        action.setText(R.string.tools_improver_action);
        // The click is logged before onImproveClicked runs, and then the alert closes.
        action.setOnClickListener(v -> {
            BatteryCleanListener listener = BatteryCleanHelper.getInstance().getListener();
            if (listener != null) {
                listener.logEventParams("ChargingImprover2_Alert_Improve_Clicked");
            }
            BatteryCleanHelper.getInstance().onImproveClicked();
            finish();
        });
        // The show callbacks run at the end of onCreate, after the views are filled.
        BatteryCleanListener listener = BatteryCleanHelper.getInstance().getListener();
        if (listener != null) {
            listener.onAlertShown();
            listener.logEventParams("ChargingImprover2_Alert_Show");
        }
    }

    @Override
    public void onBackPressed() {
        BatteryCleanListener listener = BatteryCleanHelper.getInstance().getListener();
        // Without a listener, back behaves normally; with one, it closes the screen only when
        // shouldAllowBack() returns true.
        if (listener == null || listener.shouldAllowBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // onAlertDismissed runs on every destroy, including the one that follows an Improve click.
        super.onDestroy();
        BatteryCleanListener listener = BatteryCleanHelper.getInstance().getListener();
        if (listener != null) {
            listener.onAlertDismissed();
        }
    }
}
