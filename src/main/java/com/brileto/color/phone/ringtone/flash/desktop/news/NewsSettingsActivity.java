/*
 * Settings screen with two switches, one for showing news on the home screen and one for the
 * save-news-data preference. Each switch sits in a clickable row, and tapping the row forwards a
 * click to its switch. After setup, a change to either switch is logged to Analytics and written
 * to NewsPrefs, and the home-screen switch also posts an EventBus event. onCreate loads the stored
 * values into the switches behind a guard flag, so those first setChecked calls are not treated as
 * user changes.
 */
package com.brileto.color.phone.ringtone.flash.desktop.news;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.BaseSettingsActivity;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.NewsPrefs;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ViewFinder;

public class NewsSettingsActivity
        extends BaseSettingsActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private SwitchCompat headlineSwitch;
    private SwitchCompat pictureSwitch;

    /**
     * True only while onCreate copies the NewsPrefs values into the switches; onCheckedChanged
     * ignores every change during that time.
     */
    private boolean isInitializing;

    @Override
    public int getContentLayout() {
        return R.layout.d3;
    }

    @Override
    public int getTitleResId() {
        return R.string.yg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View headlineView = ViewFinder.findView(NewsSettingsActivity.this, R.id.xa);
        View pictureView = ViewFinder.findView(NewsSettingsActivity.this, R.id.xd);

        headlineSwitch = (SwitchCompat) ViewFinder.findChildView(headlineView, R.id.xc);
        pictureSwitch = (SwitchCompat) ViewFinder.findChildView(pictureView, R.id.xf);

        // Set before the listeners are attached and cleared after syncSwitchStates, because
        // setChecked calls onCheckedChanged when the value changes. Without the flag, each launch
        // would log analytics and rewrite the prefs.
        isInitializing = true;

        headlineSwitch.setOnCheckedChangeListener(this);
        pictureSwitch.setOnCheckedChangeListener(this);

        headlineView.setOnClickListener(this);
        pictureView.setOnClickListener(this);

        syncSwitchStates();
        isInitializing = false;
    }

    private void syncSwitchStates() {
        headlineSwitch.setChecked(NewsPrefs.isShowNewsOnHome());
        pictureSwitch.setChecked(NewsPrefs.isSaveNewsData());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xa:
                // performClick toggles the switch, which runs onCheckedChanged, so a tap on the
                // row and a tap on the switch go through the same path.
                headlineSwitch.performClick();
                break;
            case R.id.xd:
                pictureSwitch.performClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isInitializing) {
            switch (buttonView.getId()) {
                case R.id.xc:
                    Analytics.logEvent("News_Setting_Headline_Clicked", "type", isChecked ? "Open" : "Close");
                    NewsPrefs.setShowNewsOnHome(isChecked);
                    // Only the headline setting posts a change event; the picture setting is just
                    // stored.
                    EventBus.post("news.show.on.home.setting.changed");
                    break;
                case R.id.xf:
                    Analytics.logEvent("News_Setting_Picture_Clicked", "type", isChecked ? "Open" : "Close");
                    NewsPrefs.setSaveNewsData(isChecked);
                    break;
                default:
                    break;
            }
        }
    }
}
