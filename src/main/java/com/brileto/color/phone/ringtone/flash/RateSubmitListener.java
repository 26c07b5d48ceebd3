package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.ThemeRateLayout;

/**
 * The rating prompt's rate button: logs the click, opens the app's store page and slides the
 * prompt away.
 */
public class RateSubmitListener implements View.OnClickListener {
    private final ThemeRateLayout layout;

    public RateSubmitListener(ThemeRateLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        Analytics.logClick("Alert_Theme_Click", "type", "Rate");
        ThemeInstaller.openStore();
        layout.dismissRateLayout();
    }
}
