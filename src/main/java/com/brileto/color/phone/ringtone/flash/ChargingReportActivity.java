package com.brileto.color.phone.ringtone.flash;

import android.os.Bundle;
import android.widget.TextView;

import com.tormerio.chargingreport.views.BatteryAnimationView;

/**
 * The charging report that ChargingReportManager opens when the phone is plugged in (its scene
 * allowed by the configuration): the battery level on a battery animation and the charging state
 * (BatteryMonitor2), under BaseChargingReportActivity's title, close and turn-off bubble, card or ad.
 */
public class ChargingReportActivity extends BaseChargingReportActivity {

    static final String EXTRA_CHARGING_STATUS = "charging_status";

    @Override
    protected int getLayoutId() {
        return R.layout.charging_report_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BatteryMonitor2 monitor = BatteryMonitor2.getInstance();
        TextView level = (TextView) findViewById(R.id.charging_report_level);
        level.setText(getString(R.string.charging_report_level, monitor.getLevel()));
        TextView state = (TextView) findViewById(R.id.charging_report_state);
        state.setText(monitor.isCharging() ? R.string.charging_report_charging : R.string.charging_report_not_charging);
        BatteryAnimationView battery = (BatteryAnimationView) findViewById(R.id.charging_report_battery);
        battery.refreshBatteryLevel();
        battery.setIsOvercharged(false);
    }

    @Override
    protected void onCardShown() {
        ((BatteryAnimationView) findViewById(R.id.charging_report_battery)).startAnimation();
    }

    @Override
    protected String getEventSource() {
        return getIntent().getStringExtra(EXTRA_CHARGING_STATUS);
    }
}
