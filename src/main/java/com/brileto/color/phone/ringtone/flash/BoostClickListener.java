/*
 * Hands each click on to the CleanCenterView given at construction through onBoostClicked; the
 * clicked view itself is not used.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.CleanCenterView;

/** The clean center's Boost button. */
public class BoostClickListener implements View.OnClickListener {

    private final CleanCenterView view;

    public BoostClickListener(CleanCenterView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.onBoostClicked();
    }
}
