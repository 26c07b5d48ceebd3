/*
 * Settings screen with one switch bound to the ClickTracker enabled flag. onResume copies
 * ClickTracker.isEnabled() into the switch, and onCheckedChanged writes each toggle back through
 * ClickTracker.setEnabled. Taps on the surrounding row (R.id.pz) are routed to the switch, so the
 * row and the switch share one path to storage. onAttachedToWindow lets the toolbar draw under the
 * status bar and pads it down by the status bar height.
 */
package com.brileto.color.phone.ringtone.flash.battery;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.brileto.color.phone.ringtone.flash.BaseSettingsActivity;
import com.brileto.color.phone.ringtone.flash.ClickTracker;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ViewFinder;

public class BatterySettingsActivity extends BaseSettingsActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Assigned in onCreate; onResume, onClick and onCheckedChanged all dereference it, so they
     * rely on onCreate having run first.
     */
    private SwitchCompat batterySwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewFinder.find(this, R.id.pz).setOnClickListener(this);
        batterySwitch = (SwitchCompat) ViewFinder.find(this, R.id.q1);
        batterySwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bq;
    }

    @Override
    public int getTitleResId() {
        return R.string.vw;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so the switch reflects changes made while paused; if the state
        // differs, setChecked fires onCheckedChanged, which stores the same value again.
        batterySwitch.setChecked(ClickTracker.isEnabled());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pz:
                // performClick toggles the switch, which then reaches onCheckedChanged, so the
                // stored flag changes only through that listener.
                batterySwitch.performClick();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        View superToolbar = ViewFinder.find(this, R.id.pw);
        // The full-screen layout flag lets content extend under the status bar; the top padding
        // keeps the toolbar's own content below it.
        superToolbar.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        superToolbar.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
        FeatureFlags2.applyWindowStyle(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The home (up) arrow acts like back.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if(compoundButton == batterySwitch){
            ClickTracker.setEnabled(b);
        }
    }
}
