package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.desktop.CleanCenterView;

/** Posted one second after the clean center opened its tool: shows the battery level anew. */
public class BatteryOpenTask implements Runnable {

    private final CleanCenterView view;

    public BatteryOpenTask(CleanCenterView view) {
        this.view = view;
    }

    @Override
    public void run() {
        CleanCenterHelper.bindBattery(view);
    }
}
