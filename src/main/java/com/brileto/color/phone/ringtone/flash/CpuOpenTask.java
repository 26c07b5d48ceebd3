package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.desktop.CleanCenterView;

/** Posted one second after the clean center opened its tool: shows the temperature anew. */
public class CpuOpenTask implements Runnable {

    private final CleanCenterView view;

    public CpuOpenTask(CleanCenterView view) {
        this.view = view;
    }

    @Override
    public void run() {
        CleanCenterHelper.bindCpu(view);
    }
}
