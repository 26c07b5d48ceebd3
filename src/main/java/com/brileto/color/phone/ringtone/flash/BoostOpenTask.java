package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.desktop.CleanCenterView;

/** Posted one second after the clean center opened its tool: shows the memory use anew. */
public class BoostOpenTask implements Runnable {

    private final CleanCenterView view;

    public BoostOpenTask(CleanCenterView view) {
        this.view = view;
    }

    @Override
    public void run() {
        CleanCenterHelper.bindBoost(view);
    }
}
