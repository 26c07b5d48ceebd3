package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.ThemeRateLayout;

/**
 * The rating prompt's close button: logs the click and slides the prompt away.
 */
public class RateCloseListener implements View.OnClickListener {
    private final ThemeRateLayout layout;

    public RateCloseListener(ThemeRateLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        Analytics.logClick("Alert_Theme_Click", "type", "Close");
        layout.dismissRateLayout();
    }
}
